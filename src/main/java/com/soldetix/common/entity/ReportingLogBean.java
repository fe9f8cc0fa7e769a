/*
 * A plain data carrier for one game-event report, the type passed to SdkApi.gameLog. The type
 * field picks the event (server selection, role login, creation, level-up or exit, values 1 to 5).
 * The other fields carry player, role, server, party and amount details. The bean enforces none of
 * the per-type upload notes on its fields: every setter stores its argument as given and every
 * getter returns it unchanged, so callers must fill the fields each type requires.
 */
package com.soldetix.common.entity;

/**
 * Defaults: type is 0, which matches none of the five constants; power, the amounts and playerTime
 * are 0. Every String field is null until set.
 */
public class ReportingLogBean {
    /**
     * 选择服务器，需创建角色
     */
    public static final int SELECT_SERVER = 1;
    /**
     * 角色登录
     */
    public static final int ROLE_LOGIN = 2;
    /**
     * 角色创建
     */
    public static final int ROLE_CREATE = 3;
    /**
     * 角色升级
     */
    public static final int ROLE_LEVEL = 4;
    /**
     * 角色退出
     */
    public static final int ROLE_EXIT = 5;

    /**
     * 数据提交类型
     */
    private int type;
    /**
     * 玩家 ID，必传
     */
    private String playerId;
    /**
     * 玩家昵称，必传
     */
    private String playerName;
    /**
     * 角色等级，只有type 值为 3、4、5 时需要上传(没有不传)
     */
    private String level;
    /**
     * 角色 vip 等级，只有type 值为 5 时需要上传(没有不传)
     */
    private String vipLevel;
    /**
     * 角色职业等级
     */
    private String roleCareerLevel;
    /**
     * 角色战斗力，只有type 值为 4、5 时需要上传，(没有不传)
     */
    private int power = 0;
    /**
     * 首冲金额，(没有不传)
     */
    private int firstAmount = 0;
    /**
     * 累计，(没有不传)
     */
    private int totalAmount = 0;
    /**
     * 角色所在区，只有type 值为 2、3、4、5 时需要上传
     */
    private String roleArea;

    private String rolePass;
    /**
     * 累计在线时长，只有type 值为 2、5 时需要上传
     */
    private String roleOnlineTime;
    /**
     * 游戏创建帐号服务器ID，可以为空
     */
    private String createServerId;
    /**
     * 玩家所在服 ID(选择服务器时必须上传，其他类型都必须上传)
     */
    private String serverId;
    /**
     * 玩家所在服名称(选择服务器时必须上传，其他类型都必须上传)
     */
    private String serverName;
    /**
     * 角色创建的时间戳，记录了创建时间，只有type 值为 2、3、4、5 时需要上传
     * 13位或10位
     */
    private long playerTime = 0;

    /**
     * The party fields and the fields below, through ip, carry no per-type upload note and stay
     * null unless set.
     */
    private String partyName;

    private String partyId;

    private String partyRoleId;

    private String partyRoleName;

    private String moneynum;

    private String gender;

    private String profession;

    private String professionid;
    private String ip;

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getIp() {
        return this.ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }


    public String getVipLevel() {
        return vipLevel;
    }

    public String getRoleArea() {
        return roleArea;
    }

    public void setRoleArea(String roleArea) {
        this.roleArea = roleArea;
    }

    public String getRoleCareerLevel() {
        return roleCareerLevel;
    }

    public void setRoleCareerLevel(String roleCareerLevel) {
        this.roleCareerLevel = roleCareerLevel;
    }

    public String getRolePass() {
        return rolePass;
    }

    public void setRolePass(String rolePass) {
        this.rolePass = rolePass;
    }


    public String getRoleOnlineTime() {
        return roleOnlineTime;
    }

    public void setRoleOnlineTime(String roleOnlineTime) {
        this.roleOnlineTime = roleOnlineTime;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getCreateServerId() {
        return createServerId;
    }

    public void setCreateServerId(String createServerId) {
        this.createServerId = createServerId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getPartyName() {
        return this.partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }


    public String getPartyId() {
        return this.partyId;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public String getPartyRoleId() {
        return this.partyRoleId;
    }

    public void setPartyRoleId(String partyRoleId) {
        this.partyRoleId = partyRoleId;
    }

    public String getPartyRoleName() {
        return this.partyRoleName;
    }

    public void setPartyRoleName(String partyRoleName) {
        this.partyRoleName = partyRoleName;
    }

    public String getMoneynum() {
        return this.moneynum;
    }

    public void setMoneynum(String moneynum) {
        this.moneynum = moneynum;
    }

    public String getGender() {
        return this.gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getProfession() {
        return this.profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getProfessionid() {
        return this.professionid;
    }

    public void setProfessionid(String professionid) {
        this.professionid = professionid;
    }

    /**
     * Accepts any int. Nothing checks it against SELECT_SERVER through ROLE_EXIT, so an
     * out-of-range value such as 6 is stored as is.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public long getPlayerTime() {
        return playerTime;
    }

    /**
     * Stores the value without converting units, so seconds and milliseconds are told apart only
     * by digit count. A 13-digit value such as 1000000000000 exceeds the int maximum of
     * 2147483647, which is why the field is a long.
     */
    public void setPlayerTime(long playerTime) {
        this.playerTime = playerTime;
    }

    public String getLevel() {
        return level;
    }

    /**
     * level and vipLevel are kept as strings while power and the amounts are ints, so callers
     * convert numeric levels themselves.
     */
    public void setLevel(String level) {
        this.level = level;
    }

    public int getPower() {
        return power;
    }

    /**
     * power, firstAmount and totalAmount start at 0, so a reported 0 is the same value an unset
     * field holds.
     */
    public void setPower(int power) {
        this.power = power;
    }

    public int getFirstAmount() {
        return firstAmount;
    }

    public void setFirstAmount(int firstAmount) {
        this.firstAmount = firstAmount;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }


    /**
     * Lists all 25 fields as name=value pairs separated by newlines, with no trailing newline. A
     * null String prints as the text null; for example, a bean with only type 2 set begins
     * "type=2" then "ip=null".
     */
    @Override
    public String toString() {
        return "type=" + type + '\n' +
                "ip=" + ip + '\n' +
                "playerId=" + playerId + '\n' +
                "playerName=" + playerName + '\n' +
                "playerTime=" + playerTime + '\n' +
                "level=" + level + '\n' +
                "vipLevel=" + vipLevel + '\n' +
                "power=" + power + '\n' +
                "firstAmount=" + firstAmount + '\n' +
                "totalAmount=" + totalAmount + '\n' +
                "roleArea=" + roleArea + '\n' +
                "roleCareerLevel=" + roleCareerLevel + '\n' +
                "rolePass=" + rolePass + '\n' +
                "roleOnlineTime=" + roleOnlineTime + '\n' +
                "serverId=" + serverId + '\n' +
                "createServerId=" + createServerId + '\n' +
                "serverName=" + serverName + '\n' +
                "partyId=" + partyId + '\n' +
                "partyName=" + partyName + '\n' +
                "partyRoleId=" + partyRoleId + '\n' +
                "partyRoleName=" + partyRoleName + '\n' +
                "moneynum=" + moneynum + '\n' +
                "gender=" + gender + '\n' +
                "profession=" + profession + '\n' +
                "professionid=" + professionid;
    }
}
