// Stand-in for the device cloud's account service (uaa): users, codes and tokens kept in memory.
package me.welvelor.cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import static me.welvelor.cloud.CloudStandIn.denied;
import static me.welvelor.cloud.CloudStandIn.error;
import static me.welvelor.cloud.CloudStandIn.ok;

/**
 * Accounts are named by phone number or email. Codes it "sends" (SMS, captcha, mail links) are printed
 * as "[cloud] ..." lines, so a person can type them; each is accepted only for what it was issued for.
 */
public class Accounts {

    private static final Map<String, JSONObject> users = new HashMap<>(); // phone or email -> user
    private static final Map<String, String> captchas = new HashMap<>(); // rid -> captcha text
    private static final Set<String> captchaTokens = new HashSet<>();
    private static final Map<String, String[]> smsCodes = new HashMap<>(); // phone -> {code, type}
    private static final Map<String, String> phoneTokens = new HashMap<>(); // token -> phone whose code was checked
    private static final Map<String, String> mailTokens = new HashMap<>(); // token -> "activate:"/"reset:" + email
    private static final Map<String, String> sent = new HashMap<>(); // phone, email or "captcha" -> last message
    private static final Random random = new Random();

    /** Makes an active account with this phone number or email and password; answers its uid. */
    public static synchronized String addUser(String account, String password) {
        JSONObject user = new JSONObject();
        user.put("uid", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        user.put(account.contains("@") ? "email" : "phoneNumber", account);
        user.put("username", account);
        user.put("password", password);
        user.put("active", true);
        users.put(account, user);
        return user.getString("uid");
    }

    /** The last message "sent" to this phone number or email, or the last captcha drawn ("captcha"). */
    public static synchronized String lastSent(String to) {
        return sent.get(to);
    }

    private static synchronized void send(String to, String text) {
        sent.put(to, text);
        System.out.println("[cloud] " + ("captcha".equals(to) ? "captcha: " : "to " + to + ": ") + text);
    }

    /** The profile of the user, as user/profile answers it, or null for an unknown uid. */
    public static synchronized JSONObject profile(String uid) {
        JSONObject user = userOf(uid);
        if (user == null) {
            return null;
        }
        JSONObject profile = user.clone();
        profile.remove("password");
        profile.remove("active");
        return profile;
    }

    /** The uid of the account with this phone number or email, or null. */
    public static synchronized String uidOf(String account) {
        JSONObject user = users.get(account);
        return user == null ? null : user.getString("uid");
    }

    static void register(CloudStandIn cloud) {
        cloud.route("POST", "uaa/login", call -> {
            synchronized (Accounts.class) {
                JSONObject user = users.get(call.param("username"));
                if (user == null || !user.getString("password").equals(call.param("password"))) {
                    return error(400, 3400010, "wrong account or password");
                }
                if (!user.getBooleanValue("active")) {
                    return error(400, 3400009, "email not verified");
                }
                return ok(cloud.issueTokens(user.getString("uid")));
            }
        });
        cloud.route("POST", "uaa/token/refresh", call -> {
            JSONObject tokens = cloud.refresh(call.param("refresh_token"));
            return tokens == null ? error(400, 3400014, "invalid refresh token") : ok(tokens);
        });
        cloud.route("GET", "uaa/images/getImgCaptcha", call -> {
            String text = code("ABCDEFGHJKMNPQRSTUVWXYZ23456789", 4);
            synchronized (Accounts.class) {
                captchas.put(call.param("rid"), text);
            }
            send("captcha", text);
            BufferedImage image = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.drawString(text, 40, 25);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return new CloudStandIn.Reply(200, png.toByteArray(), "image/png");
        });
        cloud.route("POST", "uaa/images/checkCaptcha", call -> {
            synchronized (Accounts.class) {
                String text = captchas.remove(call.param("rid"));
                if (text == null || !text.equalsIgnoreCase(call.param("code"))) {
                    return error(400, 3400003, "wrong captcha");
                }
                String token = UUID.randomUUID().toString();
                captchaTokens.add(token);
                JSONObject json = new JSONObject();
                json.put("captchaToken", token);
                return ok(json);
            }
        });
        cloud.route("GET", "uaa/sms/getVerifyCode", call -> {
            String phone = call.param("phoneNumber");
            String type = call.param("type");
            synchronized (Accounts.class) {
                if (!captchaTokens.remove(call.param("token"))) {
                    return error(400, 3400004, "captcha not checked");
                }
                if ("register".equals(type) && users.containsKey(phone)) {
                    return error(400, 3400008, "account already registered");
                }
                if (!"register".equals(type) && !users.containsKey(phone)) {
                    return error(400, 3400011, "no such account");
                }
                String code = code("0123456789", 6);
                smsCodes.put(phone, new String[]{code, type});
                send(phone, "your " + type + " code is " + code);
                return ok("");
            }
        });
        cloud.route("GET", "uaa/sms/checkVerifyCode", call -> {
            String phone = call.param("phoneNumber");
            synchronized (Accounts.class) {
                String[] issued = smsCodes.get(phone);
                if (issued == null || !issued[0].equals(call.param("code"))) {
                    return error(400, 3400002, "wrong verification code");
                }
                String token = UUID.randomUUID().toString();
                phoneTokens.put(token, phone);
                JSONObject json = new JSONObject();
                json.put("phoneNumber", phone);
                json.put("verifyCode", issued[0]);
                json.put("token", token);
                return ok(json);
            }
        });
        cloud.route("POST", "uaa/register", call -> {
            boolean byPhone = "phone".equals(call.param("type"));
            String account = call.param(byPhone ? "phoneNumber" : "email");
            synchronized (Accounts.class) {
                if (users.containsKey(account)) {
                    return error(400, 3400008, "account already registered");
                }
                String[] issued = smsCodes.get(account);
                if (byPhone && (!account.equals(phoneTokens.remove(call.param("token")))
                        || issued == null || !"register".equals(issued[1]))) {
                    return error(400, 3400002, "phone number not verified");
                }
                smsCodes.remove(account);
                String uid = addUser(account, call.param("password"));
                users.get(account).put("active", byPhone);
                if (!byPhone) {
                    mail(cloud, account, "activate");
                }
                JSONObject json = new JSONObject();
                json.put("uid", uid);
                return ok(json);
            }
        });
        cloud.route("GET", "uaa/resendVerifiedEmail", call -> mail(cloud, call.param("email"), "activate"));
        cloud.route("GET", "uaa/sendResetPasswordEmail", call -> mail(cloud, call.param("email"), "reset"));
        cloud.route("GET", "uaa/mail", call -> {
            synchronized (Accounts.class) {
                String what = mailTokens.get(call.param("token"));
                String password = call.param("password");
                if (what == null) {
                    return error(400, 3400012, "link expired");
                }
                if (what.startsWith("reset:") && (password == null || password.isEmpty())) {
                    return error(400, 3400013, "no new password given");
                }
                mailTokens.remove(call.param("token"));
                JSONObject user = users.get(what.substring(what.indexOf(':') + 1));
                if (what.startsWith("reset:")) {
                    user.put("password", password);
                    cloud.revoke(user.getString("uid"));
                }
                user.put("active", true);
                return new CloudStandIn.Reply(200, (what.startsWith("reset:") ? "password reset" : "account activated")
                        .getBytes("UTF-8"), "text/plain");
            }
        });
        cloud.route("POST", "uaa/resetPassword", call -> {
            if ("security".equals(call.query.get("type"))) {
                return resetBySecurity(cloud, call);
            }
            String phone = call.param("phoneNumber");
            synchronized (Accounts.class) {
                String[] issued = smsCodes.get(phone);
                JSONObject user = users.get(phone);
                if (user == null || issued == null || !"resetPassword".equals(issued[1]) || !issued[0].equals(call.param("verifyCode"))) {
                    return error(400, 3400002, "wrong verification code");
                }
                smsCodes.remove(phone);
                user.put("password", call.param("password"));
                cloud.revoke(user.getString("uid"));
                return ok("");
            }
        });
        cloud.route("GET", "user/user/profile", call -> {
            JSONObject profile = profile(call.uid);
            return profile == null ? denied() : ok(profile);
        });
        registerChanges(cloud);
    }

    /** Mails the account a link that activates it ("activate") or resets its password ("reset"). */
    private static synchronized CloudStandIn.Reply mail(CloudStandIn cloud, String email, String what) {
        JSONObject user = users.get(email);
        if (user == null || "activate".equals(what) && user.getBooleanValue("active")) {
            return error(400, 3400011, "no such account");
        }
        String token = UUID.randomUUID().toString();
        mailTokens.put(token, what + ":" + email);
        boolean reset = "reset".equals(what);
        send(email, (reset ? "open this link, with your new password after password=, to reset it"
                : "open this link to activate your account") + ": " + cloud.url() + "/uaa/mail?token=" + token + (reset ? "&password=" : ""));
        return ok("");
    }

    private static String code(String alphabet, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- third-party sign-in (MOAuth)
    // A provider account is "type certificate" (the stand-in sign-in screen's certificate names the
    // account the user typed there). Unbound, MOAuth answers a bind token for it; bound, a login.

    private static final Map<String, String> oauthUsers = new HashMap<>(); // "type certificate" -> uid
    private static final Map<String, String> bindTokens = new HashMap<>(); // bind token -> "type certificate"

    static void registerOAuth(CloudStandIn cloud) {
        cloud.route("GET", "uaa/MOAuth", call -> {
            String type = call.param("type");
            String certificate = call.param("certificate");
            if (type == null || certificate == null || certificate.isEmpty()) {
                return error(400, 3400001, "no certificate");
            }
            synchronized (Accounts.class) {
                String uid = oauthUsers.get(type + " " + certificate);
                if (uid != null) {
                    return ok(cloud.issueTokens(uid));
                }
                String token = UUID.randomUUID().toString();
                bindTokens.put(token, type + " " + certificate);
                JSONObject json = new JSONObject();
                json.put("bindToken", token);
                return ok(json);
            }
        });
        cloud.route("POST", "uaa/account/bind", call -> {
            synchronized (Accounts.class) {
                JSONObject user = userOf(call.uid);
                String account = bindTokens.get(call.param("bindToken"));
                if (user == null) {
                    return denied();
                }
                if (account == null) {
                    return error(400, 3400016, "invalid bind token");
                }
                String type = account.substring(0, account.indexOf(' '));
                if (oauthUsers.containsKey(account) || thirdAccount(user).contains(type)) {
                    return error(400, 3400017, "already bound");
                }
                bindTokens.remove(call.param("bindToken"));
                oauthUsers.put(account, call.uid);
                thirdAccount(user).add(type);
                return ok("");
            }
        });
        cloud.route("DELETE", "uaa/account/bind", call -> {
            String type = call.param("type");
            synchronized (Accounts.class) {
                JSONObject user = userOf(call.uid);
                if (user == null) {
                    return denied();
                }
                if (!thirdAccount(user).remove(type)) {
                    return error(400, 3400018, "not bound");
                }
                oauthUsers.entrySet().removeIf(e -> e.getValue().equals(call.uid) && e.getKey().startsWith(type + " "));
                return ok("");
            }
        });
    }

    /** The user with this uid, or null (also for a null uid). */
    private static JSONObject userOf(String uid) {
        for (JSONObject user : users.values()) {
            if (user.getString("uid").equals(uid)) {
                return user;
            }
        }
        return null;
    }

    /** The providers bound to the user, as the profile lists them ("thirdAccount"). */
    private static JSONArray thirdAccount(JSONObject user) {
        if (!user.containsKey("thirdAccount")) {
            user.put("thirdAccount", new JSONArray());
        }
        return user.getJSONArray("thirdAccount");
    }

    // ---- Changes to an account: profile, password, phone number, upgrading a third-party account, and the
    // password reset with a checked SMS code ("security").

    /** Fields of the profile a user may set (user/user/profile PUT). */
    private static final String[] PROFILE_FIELDS = {"firstName", "lastName", "gender", "age", "avatarUrl", "extraProperties"};

    /** Makes an account with neither phone number nor email, as a third-party sign-in does; answers its uid. */
    public static synchronized String addThirdPartyUser(String provider) {
        String uid = addUser(provider + ":" + UUID.randomUUID(), "");
        JSONObject user = userOf(uid);
        user.remove("phoneNumber");
        user.remove("username");
        user.put("thirdAccount", new String[]{provider});
        return uid;
    }

    /** The phone whose code, issued for this type, was checked to get the token; the token is used up. */
    private static String checkedPhone(String token, String type) {
        String phone = token == null ? null : phoneTokens.remove(token);
        String[] issued = phone == null ? null : smsCodes.get(phone);
        return issued != null && issued[1].equals(type) ? phone : null;
    }

    private static CloudStandIn.Reply resetBySecurity(CloudStandIn cloud, CloudStandIn.Call call) {
        synchronized (Accounts.class) {
            String phone = checkedPhone(call.param("token"), "resetPassword");
            if (phone == null || !users.containsKey(phone)) {
                return error(400, 3400002, "phone number not verified");
            }
            smsCodes.remove(phone);
            users.get(phone).put("password", call.param("password"));
            cloud.revoke(users.get(phone).getString("uid"));
            return ok("");
        }
    }

    private static void registerChanges(CloudStandIn cloud) {
        cloud.route("PUT", "user/user/profile", call -> {
            synchronized (Accounts.class) {
                JSONObject user = userOf(call.uid);
                if (user == null) {
                    return denied();
                }
                JSONObject sent = call.json();
                for (String field : PROFILE_FIELDS) {
                    if (sent.containsKey(field)) {
                        user.put(field, sent.get(field));
                    }
                }
                return ok("");
            }
        });
        cloud.route("POST", "uaa/changePassword", call -> {
            synchronized (Accounts.class) {
                JSONObject user = userOf(call.uid);
                if (user == null) {
                    return denied();
                }
                if (!user.getString("password").equals(call.param("oldPassword"))) {
                    return error(400, 3400010, "wrong old password");
                }
                user.put("password", call.param("newPassword"));
                cloud.revoke(call.uid);
                return ok("");
            }
        });
        cloud.route("POST", "uaa/changePhoneNumber", call -> {
            synchronized (Accounts.class) {
                JSONObject user = userOf(call.uid);
                String old = user == null ? null : user.getString("phoneNumber");
                String phone = call.param("phoneNumber");
                String[] issued = smsCodes.get(phone);
                if (old == null || !old.equals(checkedPhone(call.param("token"), "changePhone"))) {
                    return error(400, 3400002, "current phone number not verified");
                }
                if (users.containsKey(phone) || issued == null || !issued[0].equals(call.param("verifyCode"))) {
                    return error(400, 3400002, "wrong verification code");
                }
                smsCodes.remove(phone);
                smsCodes.remove(old);
                users.remove(old);
                users.put(phone, user);
                user.put("phoneNumber", phone);
                user.put("username", phone);
                return ok("");
            }
        });
        cloud.route("POST", "uaa/user/accountUpgrade", call -> {
            synchronized (Accounts.class) {
                JSONObject user = userOf(call.uid);
                String phone = call.param("phoneNumber");
                if (user == null || user.containsKey("phoneNumber") || user.containsKey("email")) {
                    return error(400, 3400008, "account already has a phone number or email");
                }
                if (users.containsKey(phone) || !phone.equals(checkedPhone(call.param("token"), "register"))
                        || !smsCodes.remove(phone)[0].equals(call.param("verifyCode"))) {
                    return error(400, 3400002, "phone number not verified");
                }
                users.put(phone, user);
                user.put("phoneNumber", phone);
                user.put("username", phone);
                user.put("password", call.param("password"));
                return ok("");
            }
        });
        cloud.route("POST", "uaa/user/emailAccountUpgrade", call -> {
            synchronized (Accounts.class) {
                JSONObject user = userOf(call.uid);
                String email = call.param("email");
                if (user == null || user.containsKey("phoneNumber") || user.containsKey("email")) {
                    return error(400, 3400008, "account already has a phone number or email");
                }
                if (users.containsKey(email)) {
                    return error(400, 3400008, "account already registered");
                }
                users.put(email, user);
                user.put("email", email);
                user.put("username", email);
                user.put("password", call.param("password"));
                user.put("active", false);
                return mail(cloud, email, "activate");
            }
        });
        cloud.route("GET", "uaa/isSecurityAccount", call -> {
            synchronized (Accounts.class) {
                JSONObject user = users.get(call.param("phoneNumber"));
                if (user == null) {
                    return error(400, 3400011, "no such account");
                }
                JSONObject json = new JSONObject();
                json.put("result", user.getBooleanValue("securityQuestions"));
                return ok(json);
            }
        });
    }
}
