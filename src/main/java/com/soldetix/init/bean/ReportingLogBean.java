package com.soldetix.init.bean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 游戏角色日志。toString 返回 GdInit.gameLog 上报时追加在请求参数后面的表单参数（以 '&' 开头，值已 URL 编码）。
 */
public class ReportingLogBean extends com.soldetix.common.entity.ReportingLogBean {

    @Override
    public String toString() {
        return "&type=" + getType()
                + "&player_id=" + encode(getPlayerId())
                + "&player_name=" + encode(getPlayerName())
                + "&player_time=" + getPlayerTime()
                + "&level=" + encode(getLevel())
                + "&vip_level=" + encode(getVipLevel())
                + "&power=" + getPower()
                + "&first_amount=" + getFirstAmount()
                + "&total_amount=" + getTotalAmount()
                + "&role_area=" + encode(getRoleArea())
                + "&role_career_level=" + encode(getRoleCareerLevel())
                + "&role_pass=" + encode(getRolePass())
                + "&role_online_time=" + encode(getRoleOnlineTime())
                + "&server_id=" + encode(getServerId())
                + "&create_server_id=" + encode(getCreateServerId())
                + "&server_name=" + encode(getServerName())
                + "&party_id=" + encode(getPartyId())
                + "&party_name=" + encode(getPartyName())
                + "&party_role_id=" + encode(getPartyRoleId())
                + "&party_role_name=" + encode(getPartyRoleName())
                + "&moneynum=" + encode(getMoneynum())
                + "&gender=" + encode(getGender())
                + "&profession=" + encode(getProfession())
                + "&professionid=" + encode(getProfessionid())
                + "&ip=" + encode(getIp());
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
