// Stand-in for android-update (ezy.boost.update; not served): only the members this app calls.
package ezy.boost.update;

public interface IUpdateParser {
    UpdateInfo parse(String source) throws Exception;
}
