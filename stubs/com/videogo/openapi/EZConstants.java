// Stand-in for the EZVIZ open SDK's com.videogo.openapi.EZConstants (not served): the constants this app uses.
package com.videogo.openapi;

public class EZConstants {

    public enum EZVideoLevel {
        VIDEO_LEVEL_FLUNET(0),
        VIDEO_LEVEL_BALANCED(1),
        VIDEO_LEVEL_HD(2);

        private final int level;

        EZVideoLevel(int level) {
            this.level = level;
        }

        public int getVideoLevel() {
            return level;
        }

        /** The level with this value, or null for an unknown value. */
        public static EZVideoLevel fromVideoLevel(int level) {
            for (EZVideoLevel l : values()) {
                if (l.level == level) {
                    return l;
                }
            }
            return null;
        }
    }

    public enum EZPTZDisplayCommand {
        EZPTZDisplayCommandFlip
    }

    /** Message codes EZPlayer sends to the Handler given by EZPlayer.setHandler (msg.what; msg.obj is an ErrorInfo on failure). */
    public static class EZRealPlayConstants {
        public static final int MSG_REALPLAY_PLAY_START = 100;
        public static final int MSG_REALPLAY_PLAY_SUCCESS = 102;
        public static final int MSG_REALPLAY_PLAY_FAIL = 103;
        public static final int MSG_REALPLAY_VOICETALK_SUCCESS = 113;
        public static final int MSG_REALPLAY_VOICETALK_FAIL = 114;
        public static final int MSG_REALPLAY_VOICETALK_STOP = 115;
        public static final int MSG_REALPLAY_CONNECTION_START = 125;
        public static final int MSG_REALPLAY_CONNECTION_SUCCESS = 126;
        public static final int MSG_REALPLAY_PLAY_STREAM_START = 127;
        public static final int MSG_REMOTEPLAYBACK_PLAY_FINISH = 201;
        public static final int MSG_REMOTEPLAYBACK_PLAY_FAIL = 206;
    }
}
