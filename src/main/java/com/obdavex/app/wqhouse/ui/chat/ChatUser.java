/*
 * Serializable description of both sides of a chat, passed between screens as an Intent extra. The
 * user fields hold the current account and the avatar fields hold the peer. resetCharUser enforces
 * this by swapping the two sides through changeCharUser when the avatar id turns out to be the
 * current account. Banner type and parameter ride along unchanged and select the card ChatFragment
 * shows.
 */
package com.obdavex.app.wqhouse.ui.chat;

import android.text.TextUtils;

import com.hyphenate.chat.EMMessage;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ChatUser implements Serializable {

    private String userName;
    private String userImg;
    private String userPhone;
    /**
     * Ids default to the empty string rather than null, so callers such as
     * ChatActivity.resetChatUser can call contains on a fresh object.
     */
    private String userId = "";
    private String avatarName;
    private String avatarImg;
    private String avatarPhone;
    private String avatarId = "";
    /**
     * 业务概念
     */
    private String banner_type;
    private String banner_param;

    public String getAvatarName() {
        return avatarName;
    }

    public void setAvatarName(String avatarName) {
        this.avatarName = avatarName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatarImg() {
        return avatarImg;
    }

    public void setAvatarImg(String avatarImg) {
        this.avatarImg = avatarImg;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getBanner_type() {
        return banner_type;
    }

    public void setBanner_type(String banner_type) {
        this.banner_type = banner_type;
    }

    public String getBanner_param() {
        return banner_param;
    }

    public void setBanner_param(String banner_param) {
        this.banner_param = banner_param;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getAvatarPhone() {
        return avatarPhone;
    }

    public void setAvatarPhone(String avatarPhone) {
        this.avatarPhone = avatarPhone;
    }

    public String getAvatarId() {
        return avatarId;
    }

    public void setAvatarId(String avatarId) {
        this.avatarId = avatarId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
    /*
         用户信息封装到实体
         */
    public static ChatUser resetCharUser(ChatUser chatUser, Map<String, Object> options, EMMessage message) {
        if (options == null) {
            options = new HashMap<>();
        }
        if (chatUser == null) {
            chatUser = new ChatUser();
        }
        chatUser.setAvatarName((String) options.get("avatarName"));
        // With no avatarName option, the peer is whichever address is not the current account. If
        // the helper's id is "a" and the message goes from "a" to "b", avatar name and id become
        // "b" and user name and id become "a". Images, phones and banner fields are set to empty
        // strings. This branch needs a non-null message.
        if (TextUtils.isEmpty(chatUser.getAvatarName())) {
            chatUser.setAvatarName(EaseChatHelper.getInstance().getUserId().equals(message.getFrom()) ? message.getTo() : message.getFrom());
            chatUser.setAvatarId(EaseChatHelper.getInstance().getUserId().equals(message.getFrom()) ? message.getTo() : message.getFrom());
            chatUser.setAvatarImg("");
            chatUser.setAvatarPhone("");
            chatUser.setUserName(EaseChatHelper.getInstance().getUserId().equals(message.getFrom()) ? message.getFrom() : message.getTo());
            chatUser.setUserId(EaseChatHelper.getInstance().getUserId().equals(message.getFrom()) ? message.getFrom() : message.getTo());
            chatUser.setUserImg("");
            chatUser.setUserPhone("");
            chatUser.setBanner_type("");
            chatUser.setBanner_param("");
        } else {
            // Here every field is copied from the options, so absent keys become null.
            chatUser.setAvatarName((String) options.get("avatarName"));
            chatUser.setAvatarImg((String) options.get("avatarImg"));
            chatUser.setAvatarPhone((String) options.get("avatarPhone"));
            chatUser.setAvatarId((String) options.get("avatarId"));
            chatUser.setUserId((String) options.get("userId"));
            chatUser.setUserName((String) options.get("userName"));
            chatUser.setUserImg((String) options.get("userImg"));
            chatUser.setUserPhone((String) options.get("userPhone"));
            chatUser.setBanner_type((String) options.get("banner_type"));
            chatUser.setBanner_param((String) options.get("banner_param"));
        }
        // 避免没设置id的情况
        if (TextUtils.isEmpty(chatUser.getAvatarId())) {
            chatUser.setAvatarId(chatUser.getAvatarName());
        }
        if (TextUtils.isEmpty(chatUser.getUserId())) {
            chatUser.setUserId(chatUser.getUserName());
        }
        // 本人在头像区后
        return EaseChatHelper.getInstance().getUserId().equals(chatUser.getAvatarId()) ? changeCharUser(chatUser) : chatUser;
    }

    /*
    用户本人在头像区域，进行内容转换交换
     */
    public static ChatUser changeCharUser(ChatUser chatUser) {
        ChatUser charUser = new ChatUser();
        charUser.setUserName(chatUser.getAvatarName());
        charUser.setUserImg(chatUser.getAvatarImg());
        charUser.setUserPhone(chatUser.getAvatarPhone());
        charUser.setUserId(chatUser.getAvatarId());
        charUser.setAvatarId(chatUser.getUserId());
        charUser.setAvatarName(chatUser.getUserName());
        charUser.setAvatarImg(chatUser.getUserImg());
        charUser.setAvatarPhone(chatUser.getUserPhone());
        charUser.setBanner_param(chatUser.getBanner_param());
        charUser.setBanner_type(chatUser.getBanner_type());
        return charUser;
    }

    @Override
    public String toString() {
        return "{" +
                "\"avatarName\":\"" + avatarName + "\"" +
                ",\"userName\":\"" + userName + "\"" +
                ",\"avatarImg\":\"" + avatarImg + "\"" +
                ",\"userImg\":\"" + userImg + "\"" +
                ",\"banner_type\":\"" + banner_type + "\"" +
                ",\"banner_param\":\"" + banner_param + "\"" +
                ",\"userId\":\"" + userId + "\"" +
                ",\"avatarId\":\"" + avatarId + "\"" +
                ",\"userPhone\":\"" + userPhone + "\"" +
                ",\"avatarPhone\":\"" + avatarPhone + "\"" +
                "}";
    }
}
