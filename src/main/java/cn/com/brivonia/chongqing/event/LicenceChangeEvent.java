/*
 * Event carrying a single licence id for receivers of a licence change.
 */
package cn.com.brivonia.chongqing.event;

public class LicenceChangeEvent {
    public int licence_id;

    public LicenceChangeEvent(int licence_id) {
        this.licence_id = licence_id;
    }

}
