/*
 * Wraps a single String in a RealmObject so Realm can store it, with the public getter and setter
 * routed through the realmGet$ and realmSet$ accessors.
 */
package www.crionline.cn.library.data.tool;

import io.realm.RealmObject;
import io.realm.RealmStringRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class RealmString extends RealmObject implements RealmStringRealmProxyInterface {
    private String stringValue;

    public RealmString() {
        // When the instance is a RealmObjectProxy, its object context is injected before anything
        // touches the field.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public RealmString(String stringValue) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Runs after context injection and goes through realmSet$ rather than the field, so an
        // overriding accessor receives the value.
        realmSet$stringValue(stringValue);
    }

    public String getStringValue() {
        return realmGet$stringValue();
    }

    public void setStringValue(String stringValue) {
        realmSet$stringValue(stringValue);
    }

    @Override
    public String realmGet$stringValue() {
        return stringValue;
    }

    @Override
    public void realmSet$stringValue(String stringValue) {
        this.stringValue = stringValue;
    }
}
