/*
 * Game log upload: copies the uid and every ReportingLogBean field into underscore-named form
 * fields, then signs and encodes them through buildPostString.
 */
package com.soldetix.common.entity.request;

import android.content.Context;

import com.soldetix.common.config.GdConstants;
import com.soldetix.common.entity.ReportingLogBean;
import com.soldetix.common.utils.GdRequestMap;

/**
 * 游戏日志上报：uid 与 ReportingLogBean 的各字段(字段名与 init 层相同的下划线形式，空值不传)。
 */
public class RequestGameLogData extends RequestData {

    private final GdRequestMap params = new GdRequestMap();

    /**
     * The bean must not be null, because every getter is called here. Only type, player_time,
     * power, first_amount and total_amount are converted with String.valueOf; the other values are
     * put in as the bean returns them.
     */
    public RequestGameLogData(Context ctx, String uid, ReportingLogBean bean) {
        super(ctx);
        params.put("uid", uid);
        params.put("type", String.valueOf(bean.getType()));
        params.put("ip", bean.getIp());
        params.put("player_id", bean.getPlayerId());
        params.put("player_name", bean.getPlayerName());
        params.put("player_time", String.valueOf(bean.getPlayerTime()));
        params.put("level", bean.getLevel());
        params.put("vip_level", bean.getVipLevel());
        params.put("power", String.valueOf(bean.getPower()));
        params.put("first_amount", String.valueOf(bean.getFirstAmount()));
        params.put("total_amount", String.valueOf(bean.getTotalAmount()));
        params.put("role_area", bean.getRoleArea());
        params.put("role_career_level", bean.getRoleCareerLevel());
        params.put("role_pass", bean.getRolePass());
        params.put("role_online_time", bean.getRoleOnlineTime());
        params.put("server_id", bean.getServerId());
        params.put("create_server_id", bean.getCreateServerId());
        params.put("server_name", bean.getServerName());
        params.put("party_id", bean.getPartyId());
        params.put("party_name", bean.getPartyName());
        params.put("party_role_id", bean.getPartyRoleId());
        params.put("party_role_name", bean.getPartyRoleName());
        params.put("moneynum", bean.getMoneynum());
        params.put("gender", bean.getGender());
        params.put("profession", bean.getProfession());
        params.put("professionid", bean.getProfessionid());
    }

    @Override
    public String getRequestUrl() {
        return GdConstants.gameLogUrl;
    }

    @Override
    public String getPostString() {
        return buildPostString(params);
    }
}
