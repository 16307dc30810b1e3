package io.realm;

/**
 * The single String field of RealmString, stringValue.
 */
public interface RealmStringRealmProxyInterface {
    public String realmGet$stringValue();
    public void realmSet$stringValue(String value);
}
