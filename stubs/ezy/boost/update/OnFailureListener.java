// Stand-in for android-update (ezy.boost.update; not served): only the members this app calls.
package ezy.boost.update;

public interface OnFailureListener {
    void onFailure(UpdateError error);
}
