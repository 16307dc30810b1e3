/*
 * Declares nine getter and setter pairs, one per stored field, in the same realmGet$ and realmSet$
 * accessor style that RealmString below implements. Every field is a String except tPublishDate,
 * which is a boxed Long and so can hold null.
 */
package io.realm;

public interface LatelyDataRealmProxyInterface {
    public String realmGet$id();
    public String realmGet$cAuthor();
    public String realmGet$cChannelId();
    public String realmGet$cCoverUrl();
    public String realmGet$cDuration();
    public String realmGet$cFileType();
    public String realmGet$cResourceUrl();
    public String realmGet$cTitle();
    public Long realmGet$tPublishDate();
    public void realmSet$id(String value);
    public void realmSet$cAuthor(String value);
    public void realmSet$cChannelId(String value);
    public void realmSet$cCoverUrl(String value);
    public void realmSet$cDuration(String value);
    public void realmSet$cFileType(String value);
    public void realmSet$cResourceUrl(String value);
    public void realmSet$cTitle(String value);
    public void realmSet$tPublishDate(Long value);
}
