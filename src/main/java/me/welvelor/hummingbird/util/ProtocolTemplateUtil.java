/*
 * Converts device protocol data between a JSON template description, hex frame strings and JSON
 * objects of named field values. getDeviceProtocolTemplateBean parses the template and picks out
 * the IFTTT-usable protocols, and protocolTemplateIsEnable filters those by frame type. raw2json
 * decodes a frame by reading the command id and then walking the template's fields in order, each
 * consuming dataLength bytes. json2Raw runs the reverse path: it encodes the fields, then prepends
 * head, length, type, message id and command id, and appends a sum-mod-256 checksum. The static
 * msgId counter is shared by every encoding call.
 */
package me.welvelor.hummingbird.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.welvelor.hummingbird.activity.link.javabean.up.ParamsBean;
import me.welvelor.hummingbird.activity.scene.bean.ProtocolBean;
import me.welvelor.hummingbird.activity.scene.bean.ProtocolTemplateBean;
import me.welvelor.hummingbird.activity.scene.bean.SceneBean;

import org.json.JSONException;

public class ProtocolTemplateUtil {
    /**
     * Message id source for json2Raw: each encoded frame takes the current value mod 256 as its id
     * byte and then increments it, so ids run 00 to ff and wrap to 00.
     */
    public static int msgId = 0;

    /**
     * An empty input returns a blank bean without parsing. If parsing throws, the blank bean is
     * returned. If a later step throws, the parsed bean is returned, possibly without its filtered
     * list. InitStringFieldAsEmpty makes fastjson fill absent string fields with "" rather than
     * null. The filtered list is set only when the protocol map is non-empty.
     */
    public static ProtocolTemplateBean getDeviceProtocolTemplateBean(String templateStr) {
        ProtocolTemplateBean protocolTemplateBean = new ProtocolTemplateBean();
        if (TextUtils.isEmpty(templateStr)) {
            return protocolTemplateBean;
        }
        try {
            protocolTemplateBean = JSON.parseObject(templateStr, ProtocolTemplateBean.class,
                    Feature.InitStringFieldAsEmpty);
            Map<String, ProtocolBean> protocolBeanMap = protocolTemplateBean.getProtocol();
            ArrayList<ProtocolBean> list = new ArrayList<>();  //需要使用场景协议以及配置ifttt清单
            if (protocolBeanMap != null && protocolBeanMap.size() > 0) {
                for (ProtocolBean protocolBean : protocolBeanMap.values()) {
                    // Only protocols flagged for IFTTT that have at least one field go into the
                    // list later read by protocolTemplateIsEnable.
                    if (protocolBean.isUsedForIFTTT() && (protocolBean.getFields().size() > 0)) {
                        list.add(protocolBean);
                    }
                }
                protocolTemplateBean.setProtocolBeanArrayList(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return protocolTemplateBean;
    }

    /**
     * The name argument is passed to getDeviceProtocolTemplateBean as the template JSON, and its
     * filtered list is then checked.
     */
    public static boolean protocolTemplateIsEnable(String name, boolean isStatus) {
        ProtocolTemplateBean protocolTemplateBean = getDeviceProtocolTemplateBean(name);
        List<ProtocolBean> list = protocolTemplateBean.getProtocolBeanArrayList();
        return protocolTemplateIsEnable(list, isStatus);
    }

    /**
     * Filters the list in place and reports whether anything survives. The caller's list, and the
     * fields lists of its entries, are changed. With isStatus true, only frame type 2 IFTTT
     * entries stay. With isStatus false, only frame type 1 IFTTT entries stay; their non-IFTTT
     * fields are stripped, and entries left with no fields (or null fields) are dropped. Example:
     * [A type 2, B type 1] with isStatus true removes B, keeps A, and returns true.
     */
    public static boolean protocolTemplateIsEnable(List<ProtocolBean> list, boolean isStatus) {
        if (list == null || list.isEmpty()) {
            return false;
        }
        // Walking backwards means remove(i) only shifts elements already visited, so no entry is
        // skipped. The inner field loop follows the same rule.
        for (int i = list.size() - 1; i >= 0; i--) {
            ProtocolBean protocolBean = list.get(i);
            if (isStatus) {
                if (!(protocolBean.getFrameType() == 2 && protocolBean.isUsedForIFTTT())) {
                    list.remove(i);
                }
            } else {
                if (protocolBean.getFrameType() == 1 && protocolBean.isUsedForIFTTT()) {
                    List<ProtocolBean.FieldsBean> fields = protocolBean.getFields();
                    if (fields != null && !fields.isEmpty()) {
                        for (int j = fields.size() - 1; j >= 0; j--) {
                            ProtocolBean.FieldsBean fieldsBean = fields.get(j);
                            if (!fieldsBean.isUsedForIFTTT()) {
                                fields.remove(j);
                            }
                        }
                        if (fields.isEmpty()) {
                            list.remove(i);
                        }
                    } else {
                        list.remove(i);
                    }
                } else {
                    list.remove(i);
                }
            }
        }
        if (list.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Works only for JSON-type templates. Each task's cmdArgs "raw" hex is replaced by its decoded
     * JSON. The first task without "raw" ends the loop, so later tasks stay unconverted while
     * earlier ones are already changed. The same list instance is returned.
     */
    public static List<SceneBean.SceneTaskListBean> sceneRaw2Json(List<SceneBean.SceneTaskListBean> sceneTaskList,
                                                                  ProtocolTemplateBean protocolTemplateBean) {
        if (protocolTemplateBean.isJson()) {
            for (SceneBean.SceneTaskListBean sceneTaskListBean : sceneTaskList) {
                if (sceneTaskListBean.getCmdArgs().containsKey("raw")) {
                    String rawData = sceneTaskListBean.getCmdArgs().getString("raw");
                    JSONObject jsonObject = raw2json(rawData, protocolTemplateBean);
                    sceneTaskListBean.setCmdArgs(jsonObject);
                } else {
                    return sceneTaskList;
                }
            }
        }
        return sceneTaskList;
    }

    /**
     * Same in-place conversion and early stop as sceneRaw2Json, applied to each ParamsBean's data.
     */
    public static List<ParamsBean> linkRaw2Json(List<ParamsBean> paramsBeanList, ProtocolTemplateBean protocolTemplateBean) {
        if (protocolTemplateBean.isJson()) {
            for (ParamsBean paramsBean : paramsBeanList) {
                if (paramsBean.getData().containsKey("raw")) {
                    String rawData = paramsBean.getData().getString("raw");
                    JSONObject jsonObject = raw2json(rawData, protocolTemplateBean);
                    paramsBean.setData(jsonObject);
                } else {
                    return paramsBeanList;
                }
            }
        }
        return paramsBeanList;
    }

    /**
     * A frame must start with "48", otherwise an empty object is returned. Chars 8-9 hold the
     * command id, and the protocol map is keyed by its decimal string. Fields are then read from
     * char 10, each taking dataLength*2 chars, and trailing checksum chars are never read.
     * Example: "48070200011a6c" gives cmdId 0x01 = 1; a single 1-byte numeric field reads "1a" =
     * 26, giving {"cmdId":1, field:26}.
     */
    public static JSONObject raw2json(String payloadString, ProtocolTemplateBean protocolTemplateBean) {
        JSONObject jsonObject = new JSONObject();
        if (payloadString.startsWith("48")) {
            String cmdIdStr = payloadString.substring(8, 10);
            int cmdId = Integer.valueOf(cmdIdStr, 16);
            jsonObject.put("cmdId", cmdId);
            ProtocolBean protocolBean = protocolTemplateBean.getProtocol().get(String.valueOf(cmdId));
            // When the entry's own cmdId differs from its map key, only cmdId is put in the
            // result.
            if (cmdId == protocolBean.getCmdId()) {
                int startIndex = 10;
                List<ProtocolBean.FieldsBean> fieldsBeanList = protocolBean.getFields();
                for (ProtocolBean.FieldsBean bean : fieldsBeanList) {
                    int index = startIndex + bean.getDataLength() * 2;
                    String dataValue = payloadString.substring(startIndex, index);
                    Object value;
                    // STRING fields become text byte by byte through hexStr2Str. Any other type is
                    // read as an unsigned hex number.
                    if (TextUtils.equals(bean.getDataType(), "STRING")) {
                        value = hexStr2Str(dataValue);
                    } else {
                        value = Integer.valueOf(dataValue, 16);
                    }
                    String key = bean.getName();
                    jsonObject.put(key, value);
                    startIndex = index;
                }
            }
        }
        return jsonObject;
    }

    /**
     * Fields are encoded in template order, and fields absent from the JSON add no bytes at all.
     * Each value is hex, left-padded to dataLength*2 chars. Example: cmdId 1, one 1-byte field 26,
     * msgId 0: data "1a", length 6+1=7, frame "48070200011a", checksum (72+7+2+0+1+26)%256=108 →
     * "6c".
     */
    public static String json2Raw(org.json.JSONObject jsonObject, ProtocolTemplateBean protocolTemplateBean) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            String cmdId = jsonObject.getString("cmdId");
            Map<String, ProtocolBean> protocolBeanMap = protocolTemplateBean.getProtocol();
            ProtocolBean protocolBean = protocolBeanMap.get(cmdId);
            List<ProtocolBean.FieldsBean> fieldsBeans = protocolBean.getFields();
            for (ProtocolBean.FieldsBean bean : fieldsBeans) {
                String key = bean.getName();
                if (jsonObject.has(key)) {
                    String value = String.valueOf(jsonObject.get(bean.getName()));
                    // A length below 1 is raised to 1 on the template bean itself, so the shared
                    // template is changed for later calls too.
                    if (bean.getDataLength() < 1) {
                        bean.setDataLength(1);
                    }
                    String result = String.valueOf(bean.getDataLength() * 2);
                    String dataType = bean.getDataType();
                    if (TextUtils.equals(dataType, "STRING")) {
                        value = str2HexStr(value);
                    } else {
                        value = Integer.toHexString(Integer.valueOf(value));
                    }
                    result = padHex(Integer.valueOf(result), value);
                    stringBuilder.append(result);
                }
            }
            String messageData = stringBuilder.toString();
            String msgHead = "48";
            // Six covers head, length, type, message id, command id and checksum, so the length
            // byte counts the whole frame in bytes.
            String msgLength = format(2, String.valueOf((6 + messageData.length() / 2)));
            String msgType = "02";
            String msgIdStr = String.valueOf(Integer.toHexString(msgId++ % 256));
            if (msgIdStr.length() < 2) {
                msgIdStr = '0' + msgIdStr;
            }
            // cmdId arrives as a decimal string and is written as a two-digit hex byte, the form
            // raw2json reads back.
            String cmdIdStr = String.valueOf(Integer.toHexString(Integer.valueOf(cmdId)));
            if (cmdIdStr.length() < 2) {
                cmdIdStr = '0' + cmdIdStr;
            }
            stringBuilder.setLength(0);
            stringBuilder.append(msgHead).append(msgLength).append(msgType).append(msgIdStr)
                    .append(cmdIdStr).append(messageData);
            String dataString = stringBuilder.toString();
            // The checksum covers every byte before it, the "48" head included.
            String checkSum = makeChecksum(dataString);
            stringBuilder.append(checkSum);
        } catch (JSONException e) {
            e.printStackTrace();
            stringBuilder.setLength(0);
        }
        return stringBuilder.toString();
    }

    public static String getDevTid(CommonDeviceBean bean) {
        return bean.getDevTid();
    }

    /**
     * Each pair of chars becomes one byte, high digit*16 + low digit (e.g. "1A" → 26), and the
     * bytes are decoded with the platform default charset. An odd trailing char is ignored through
     * the integer division.
     */
    public static String hexStr2Str(String hexStr) {
        String str = "0123456789ABCDEF";
        char[] hexs = hexStr.toCharArray();
        byte[] bytes = new byte[hexStr.length() / 2];
        int n;
        for (int i = 0; i < bytes.length; i++) {
            n = str.indexOf(hexs[2 * i]) * 16;
            n += str.indexOf(hexs[2 * i + 1]);
            bytes[i] = (byte) (n & 0xff);
        }
        return new String(bytes);
    }

    public static String str2HexStr(String string) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            String tmp = Integer.toHexString(c);
            stringBuilder.append(tmp);
        }
        return stringBuilder.toString();
    }

    /**
     * Sums the string two hex chars at a time, takes total mod 256 and returns it as two lowercase
     * hex digits. Input must have an even length, since substring(num, num+2) would run past the
     * end. Empty input gives "".
     */
    public static String makeChecksum(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        int total = 0;
        int len = data.length();
        int num = 0;
        while (num < len) {
            String s = data.substring(num, num + 2);
            total += Integer.parseInt(s, 16);
            num = num + 2;
        }
        int checkSum = total % 256;
        String hex = Integer.toHexString(checkSum);
        len = hex.length();
        if (len < 2) {
            hex = '0' + hex;
        }
        return hex;
    }

    /**
     * Writes the decimal num as lowercase hex, zero-padded to digit chars. E.g. format(2, "7")
     * gives "07" and format(4, "18") gives "0012".
     */
    public static String format(int digit, String num) {
        return padHex(digit, Integer.toHexString(Integer.valueOf(num)));
    }

    /**
     * Left-pads with '0' up to digit chars (padHex(4, "1a") → "001a"). Longer input is returned as
     * is and never cut.
     */
    private static String padHex(int digit, String hex) {
        StringBuilder sb = new StringBuilder();
        for (int i = hex.length(); i < digit; i++) {
            sb.append('0');
        }
        return sb.append(hex).toString();
    }
}
