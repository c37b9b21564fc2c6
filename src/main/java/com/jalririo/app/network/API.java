/*
 * Keeps the server's endpoint paths as constants and builds full URLs from them. getRoot puts the
 * host before a path and can append a query string built from a map. getImageRoot and
 * getAppArticleRoot add the host only to paths that do not already start with http. Every builder
 * reads the host again through host(), so a change to the app.host system property takes effect on
 * the next call. Input that StringUtils.isEmpty rejects yields an empty string rather than a URL.
 */
package com.jalririo.app.network;

import com.jalririo.app.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Relative endpoint paths, plus helpers that turn them into absolute URLs on one host (the
 * app.host setting).
 */
public class API {

	public static final String LOGIN = "/h5/login/tologin.jhtml";// 登录
	public static final String WX_LOGIN = "/h5/login/loginto3.jhtml";// 微信登录
	public static final String CREATE_LIVE = "/h5/live/createLive.jhtml";// 添加直播
	public static final String GET_LIVE_CONTENT = "/h5/live/getcontent.jhtml";// 智播glive内容
	public static final String GET_VIDEO_CONTENT = "/h5/series/getcontent.jhtml";// 智播svlive内容
	public static final String GET_LIVE_MEMBER_COUNT = "/h5/live/getmembercount.jhtml";// 智播
																						// 在线人数
	public static final String GET_VIDEO_COMMENT = "/h5/series/comment/getCommentList.jhtml";// 获取视频评论列表
	public static final String VIDEO_COMMENT_ADD = "/h5/series/comment/add.jhtml";// 添加视频评论
	public static final String GET_COMMENT_ADD_ZAN = "/h5/member/praise/update.jhtml";// 点赞
	public static final String BESPOKE_LIVE = "/h5/series/bespoke/live.jhtml"; // 预约
	public static final String GIFT_LIST = "/h5/awardmoney/list.jhtml"; // 打赏列表
	public static final String REAWRD = "/h5/awardmoney/awardmoney.jhtml"; // 打赏
	public static final String VAHLL_UPLOAD_PASSWORD = "/h5/live/updatepassword.jhtml"; // 修改密码
	public static final String RELEASE_DYNAMIC = "/h5/teacher/dynamic/toadd.jhtml"; //发布动态
	public static final String H5_RECHARGE_URL = "/h5/pay/recharge.jhtml"; //充值 H5页面
	public static final String H5_PAY_URL = "/h5/pay/kaihuiy.jhtml"; //购买 H5页面
	
    public static final String PAY_LIVE = "/h5/live/ajax/auth.jhtml"; // 观看直播权限
    public static final String PAY_VIDEO = "/h5/series/ajax/paylive.jhtml"; //观看视频权限
	public static final String MEMBER_INFO = "/h5/member/info.jhtml";
	public static final String UPLOAD_AVATAR = "/h5/member/upload/img2.jhtml"; //上传头像接口
	public static final String ADD_PLAY_RECORD = "/h5/playrecord/addOrUpdate.jhtml"; // 增加播放记录
	public static final String ADD_PLAY_COUNT = "/h5/series/playcount.jhtml";//增加播放量
	public static final String UPLOAD_IMG = "/h5/live/upload/img.jhtml";
    public static final String VHALL_REGIST = "/h5/live/regist.jhtml";
    public static final String VHALL_GET_TOKEN = "/h5/live/gettoken.jhtml";
	public static final String BIND_PUSH_TOKEN = "/h5/pushnews/bind/token.jhtml"; //绑定信鸽token
	public static final String NO_READ_COUNT = "/h5/pushnews/noread/count.jhtml"; //消息中心未读信息
	public static final String MSG_CHANGE_READED = "/h5/pushnews/toread.jhtml"; //消息中心改变已读状态
	public static final String UNBIND_PUSH_TOKEN = "/h5/pushnews/clear/token.jhtml"; //清除信鸽token

    /**
     * The server: the app.host setting, else the app's own.
     */
    private static String host() {
        return System.getProperty("app.host", "https://m.campus.example");
    }

    /**
     * Same as the two-argument form with no map, so the result is just the host followed by the
     * path.
     */
    public static String getRoot(String method) {

        return getRoot(method, null);
    }

    /**
     * Builds host + method + query. For the map {a=1, b=null, c="x y"}, the loop writes
     * ?a=1&c=x+y& and then trims the last ampersand, giving host/path?a=1&c=x+y. Pairs appear in
     * the map's own iteration order, and keys are written unencoded.
     */
    public static String getRoot(String method, Map<String, Object> map) {
        if (StringUtils.isEmpty(method)) {
            return "";
        }
        if (map == null) {
            return host()+ method ;
        }

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("?");
        for (Map.Entry<String, Object> entry:map.entrySet()) {
            // Null values are left out; the others go in as their string text, UTF-8 URL-encoded.
            if (entry.getValue() == null) {
                continue;
            }
            stringBuffer.append(entry.getKey()+"=");
            try {
                stringBuffer.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8") + "&");
            } catch (UnsupportedEncodingException e) {
                // Falls back to the raw, unencoded text; Java requires every runtime to support
                // UTF-8, so this branch is not reached in practice.
                stringBuffer.append(entry.getValue() + "&");
            }
        }
        String tempUrl = stringBuffer.toString();
        // Every written pair ends with an ampersand, so this trims the one after the last pair.
        if (tempUrl.endsWith("&")) {
            tempUrl = tempUrl.substring(0, tempUrl.length()-1);
        }

        // Only the leading ? is left when the map is empty or every value was null, and the path
        // is then returned with no query.
        if ("?".equals(tempUrl)) {
            return host() + method ;
        }

        return  host() + method + tempUrl;
    }

    /**
     * URLs starting with http, which includes https, pass through unchanged. Other input gets the
     * host put directly in front, keeping its own leading slash: /img/a.png becomes the host
     * followed by /img/a.png.
     */
    public static String getImageRoot(String url) {
        if (StringUtils.isEmpty(url)) {
            return "";
        }

        if (!url.startsWith("http")) {
            url = host() + url;
        }

        return url;
    }

    /**
     * Unlike getImageRoot, this strips one leading slash before adding the host, so for /a/b.html
     * the host text is joined directly to a/b.html.
     */
    public static String getAppArticleRoot(String url) {
        if (StringUtils.isEmpty(url)) {
            return "";
        }

        if (!url.startsWith("http")) {
            if (url.startsWith("/")) {
                url = url.substring(1, url.length());
            }
            url = host() + url;
        }
        
        return url;
    }
}
