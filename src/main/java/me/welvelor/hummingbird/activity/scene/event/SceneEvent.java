/*
 * Carries one integer flag for what happened to a scene (add, delete, edit or refresh, codes 1 to
 * 4), which can be changed after construction.
 */
package me.welvelor.hummingbird.activity.scene.event;

public class SceneEvent {
    public static int SCENE_ADD=1;
    public static int SCENE_DELETE=2;
    public static int SCENE_EDIT=3;
    public static int SCENE_REFRESH=4;

    private int sceneFLAG;

    public SceneEvent(int sceneFLAG) {
        this.sceneFLAG = sceneFLAG;
    }

    public int getSceneFLAG() {
        return sceneFLAG;
    }

    public void setSceneFLAG(int sceneFLAG) {
        this.sceneFLAG = sceneFLAG;
    }
}
