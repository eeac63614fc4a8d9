// Stand-in for android-update (ezy.boost.update; not served): only the members this app calls.
package ezy.boost.update;

/** Why a check ended without offering an update. */
public class UpdateError extends Throwable {
    public static final int UPDATE_IGNORED = 1001;
    public static final int UPDATE_NO_NEWER = 1002;
    public static final int CHECK_NO_WIFI = 2002;
    public static final int CHECK_NO_NETWORK = 2003;
    public static final int CHECK_PARSE = 2006;
    public static final int CHECK_NO_ACTIVITY = 2007;

    public final int code;

    public UpdateError(int code) {
        this(code, null);
    }

    public UpdateError(int code, String message) {
        super(message != null ? message : messageOf(code));
        this.code = code;
    }

    private static String messageOf(int code) {
        switch (code) {
            case UPDATE_IGNORED:
                return "该版本已经忽略";
            case UPDATE_NO_NEWER:
                return "已经是最新版了";
            case CHECK_NO_WIFI:
                return "没有wifi";
            case CHECK_NO_NETWORK:
                return "没有网络";
            case CHECK_PARSE:
                return "解析更新信息失败";
            case CHECK_NO_ACTIVITY:
                return "没有可以显示更新的界面";
            default:
                return String.valueOf(code);
        }
    }

    @Override
    public String toString() {
        return "[" + code + "]" + getMessage();
    }
}
