/*
 * Pairs a SceneBean with two int drawable ids for a home-screen scene item. Equality, hashing and
 * text all come from the SceneBean alone, so the drawable ids never affect equality.
 */
package me.welvelor.hummingbird.bean.scene;

import java.io.Serializable;

import me.welvelor.hummingbird.activity.scene.bean.SceneBean;

/**
 * 首页scene bean
 */

public class HomeSceneBean implements Serializable {
        private static final long serialVersionUID = 8808214333790045286L;
        private int drawableId;
        private int sceneDrawableId;
        private SceneBean sceneBean;

        public HomeSceneBean() {
        }

        public HomeSceneBean(int drawableId, int sceneDrawableId, SceneBean sceneBean) {
                this.drawableId = drawableId;
                this.sceneDrawableId = sceneDrawableId;
                this.sceneBean = sceneBean;
        }

        public int getDrawableId() {
                return drawableId;
        }

        public void setDrawableId(int drawableId) {
                this.drawableId = drawableId;
        }

        public SceneBean getSceneBean() {
                return sceneBean;
        }

        public void setSceneBean(SceneBean sceneBean) {
                this.sceneBean = sceneBean;
        }

        public int getSceneDrawableId() {
                return sceneDrawableId;
        }

        public void setSceneDrawableId(int sceneDrawableId) {
                this.sceneDrawableId = sceneDrawableId;
        }

        @Override
        public String toString() {
                // Delegates to the SceneBean, so a bean must have one; after the no-argument
                // constructor this throws NullPointerException.
                return sceneBean.toString();
        }

        @Override
        public boolean equals(Object o) {

                if (this == o) return true;

                if (!(o instanceof HomeSceneBean)) return false;

                HomeSceneBean that = (HomeSceneBean) o;

                // Two beans with the same scene but different drawable ids compare equal; a null
                // sceneBean on this side throws.
                return getSceneBean().equals(that.getSceneBean());

        }

        @Override
        public int hashCode() {
                // Comes only from the SceneBean's hash, so it agrees with equals as long as
                // SceneBean's own equals and hashCode agree.
                return getSceneBean().hashCode() * 31;
        }
}
