/*
 * Turns the inherited role-log fields into the form suffix that a role log report appends after
 * the shared device parameters.
 */
package com.soldetix.init.bean;

import com.soldetix.init.utils.Utils;

/**
 * 游戏角色日志。toString 返回 GdInit.gameLog 上报时追加在请求参数后面的表单参数（以 '&' 开头，值已 URL 编码）。
 */
public class ReportingLogBean extends com.soldetix.common.entity.ReportingLogBean {

    @Override
    public String toString() {
        // type, player_time, power, first_amount and total_amount are concatenated without
        // Utils.encode, while every other value is URL-encoded. If one of those getters ever
        // returns free text, it needs encoding too, because an '&' or '=' in it would break the
        // form body.
        return "&type=" + getType()
                + "&player_id=" + Utils.encode(getPlayerId())
                + "&player_name=" + Utils.encode(getPlayerName())
                + "&player_time=" + getPlayerTime()
                + "&level=" + Utils.encode(getLevel())
                + "&vip_level=" + Utils.encode(getVipLevel())
                + "&power=" + getPower()
                + "&first_amount=" + getFirstAmount()
                + "&total_amount=" + getTotalAmount()
                + "&role_area=" + Utils.encode(getRoleArea())
                + "&role_career_level=" + Utils.encode(getRoleCareerLevel())
                + "&role_pass=" + Utils.encode(getRolePass())
                + "&role_online_time=" + Utils.encode(getRoleOnlineTime())
                + "&server_id=" + Utils.encode(getServerId())
                + "&create_server_id=" + Utils.encode(getCreateServerId())
                + "&server_name=" + Utils.encode(getServerName())
                + "&party_id=" + Utils.encode(getPartyId())
                + "&party_name=" + Utils.encode(getPartyName())
                + "&party_role_id=" + Utils.encode(getPartyRoleId())
                + "&party_role_name=" + Utils.encode(getPartyRoleName())
                + "&moneynum=" + Utils.encode(getMoneynum())
                + "&gender=" + Utils.encode(getGender())
                + "&profession=" + Utils.encode(getProfession())
                + "&professionid=" + Utils.encode(getProfessionid())
                + "&ip=" + Utils.encode(getIp());
    }
}
