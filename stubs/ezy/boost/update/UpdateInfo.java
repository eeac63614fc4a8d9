// Stand-in for android-update (ezy.boost.update; not served): only the members this app calls.
package ezy.boost.update;

/** What the parser found about the newest version. */
public class UpdateInfo {
    public boolean hasUpdate = false;
    public boolean isSilent = false;
    public boolean isForce = false;
    public boolean isIgnorable = true;
    public int versionCode;
    public String versionName;
    public String updateContent;
    public String url;
    public String md5;
    public long size;
}
