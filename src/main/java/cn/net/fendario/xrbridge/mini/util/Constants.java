/*
 * Gathers the app's fixed values in one place: absolute base addresses, relative endpoint paths
 * grouped by a leading module segment (authen, ucenter, payment, friend, group, message, people,
 * exam, pkmatch, cpmatch, orgmatch, offlinematch and others), key strings, chat-origin markers and
 * server return codes. Every field is public static final and set by a constant expression, so
 * Java copies each value into the classes that read it at compile time; a change here reaches
 * those classes only after they are recompiled. No field depends on another and there are no
 * methods, so there is no initialization order or mutable state to keep. The endpoint paths have
 * no leading slash while URL ends with one, so joining them by plain concatenation gives exactly
 * one separator, e.g. URL + LOGIN ends in bs/authen/login.
 */
package cn.net.fendario.xrbridge.mini.util;

/**
 * Has only static members, so nothing in it depends on an instance; callers read the fields
 * through the class name.
 */
public class Constants {

    /**
     * The compiler folds 10 * 60 to the int 600; the unit is set only by the code that reads it.
     */
    public static final int SESSION_TIME_OUT = 10 * 60;

    /**
     * A long literal, unlike the int SESSION_TIME_OUT above, so arithmetic with it is done in long
     * and a product such as DIALOG_TIME * 3000000 does not wrap at the int range.
     */
    public static final long DIALOG_TIME = 1000L;

    /**
     * Starts and ends with a slash, unlike the endpoint paths below, so it can sit between a root
     * and a file name without extra separators; nothing in this class joins it to URL.
     */
    public static final String PATH_URL = "/xrbridge/userimg/";

    /**
     * 接口地址
     */
    public static final String URL = "https://portal.example/bs/";

    /**
     * 网页地址
     */
    public static final String WEB_URL = "http://portal.example/web/";

    /**
     * 客服ID
     */
    public static final int XR_ID = 671;

    /**
     * 客服ID
     */
    public static final String XR_KEFU = "671";

    /**
     * 客服ID
     */
    public static final int XR_KEFU_INT = 671;

    /**
     * 微信AppId
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";


    /***********************************************************************************************
     ************************************************cocos2d interface******************************
     **********************************************************************************************/
    public static final String CMID = "cmid";

    /**
     * jump cocos2d error2login
     */
    public static final String ERROR_TO_LOGIN = "error_2_login";

    /***********************************************************************************************
     ************************************************cocos2d interface******************************
     **********************************************************************************************/

    /**
     * cocos2d跳转android
     */
    public static final String COCOS2D_STR = "fromcocos2d";

    /**
     * A key string rather than an endpoint: it has no slash and sits with lowercase keys such as
     * UID_STR and CMID, so its value must stay distinct from theirs wherever they share one map or
     * bundle.
     */
    public static final String SESSIONID_STR = "sessionid";

    /**
     * uid
     */
    public static final String UID_STR = "uid";

    /**
     * cocos2d跳转游戏
     */
    public static final String JUMP_COCOS2D = "JumpCocos2d";

    /**
     * 上一次的活动缓存
     */
    public static final String LAST_KEY = "lasttime_";

    /**
     * Ends with an underscore, as LAST_KEY does, so text appended by concatenation stays apart
     * from the fixed part, e.g. appending 42 gives friends_from_42.
     */
    public static final String FRIEND_TAB = "friends_from_";

    public static final String YAN_ZHENG = "yanzheng";

    /**
     * Unlike the neighbouring keys it is camelCase, and String.equals is case-sensitive, so
     * gnameisnew would not match it.
     */
    public static final String GNAME_IS_NEW = "gnameIsNew";

    // 从哪里聊天
    public static final String TALK_FRIEND = "talk_friend";
    /**
     * The three chat-origin markers hold distinct values, so a receiver can tell friend, people
     * and group chats apart with equals; a new origin needs a value none of them uses.
     */
    public static final String TALK_PEOPLE = "talk_people";
    public static final String TALK_GROUP = "talk_group";

    /**
     * 关闭
     */
    public static final String OFF = "0";

    // 用户名
    public final static String UNAME = "uname";

    public final static String ERROR_SWITCH = "errorSwitch";// 报错开关

    // 返回码
    public final static String SUCCESS_CODE = "0000";

    /**
     * Return codes are Strings, not ints, so their leading zeros survive: SUCCESS_CODE keeps four
     * characters, whereas parsing it as an int would give 0. Compare response codes to these with
     * equals, not ==.
     */
    public final static String AUTH_CODE = "9998";

    /**
     * Four characters like the other two codes; a code read from a response must match exactly,
     * length included, for equals to succeed.
     */
    public final static String MSG_CODE = "9945";
    /**
     * 发送验证码
     */
    public final static String SENDCODE = "authen/sendcode";

    public final static String PEOPLE_MSG = "people/msg";

    /**
     * 注册账号
     */
    public final static String REGISTER = "authen/register";
    /**
     * 注册验证码
     */
    public final static String REGCODE = "authen/regcode";
    /**
     * 手机注册
     */
    public final static String REGMSISDN = "authen/regmsisdn";
    /**
     * 重置密码
     */
    public final static String REPWD = "authen/repwd";
    /**
     * 重置密码发送验证码
     */
    public final static String REPWDCODE = "authen/repwdcode";
    /**
     * 重置密码使用验证码
     */
    public final static String REPWDMSISDN = "authen/repwdmsisdn";

    /**
     * 登录
     */
    public final static String LOGIN = "authen/login";

    /**
     * 查询名字是否存在
     */
    public final static String NAMEEXISTS = "authen/nameexists";

    /**
     * 获取融云 token（ 用于聊天）
     */
    public final static String GET_RC_TOKEN = "authen/getrctoken";

    /**
     * 获取基本信息
     */
    public final static String GET_INFO = "ucenter/getinfonew";

    /**
     * 修改密码
     */
    public final static String CHANGEPWD = "ucenter/chgpwd";

    /**
     * 设置基本信息
     */
    public final static String SET_INFO = "ucenter/setinfo";

    /**
     * 手机验证
     */
    public final static String SETMSISDN = "ucenter/setmsisdn";

    /**
     * 查看奖品详情
     */

    public final static String PAYMENT_WEAPONINFO = "payment/weaponinfo";

    /**
     * 礼券（礼券兑换）
     */
    public final static String GET_TAO_LI = "ucenter/gettaoli";

    /**
     * 积分段
     */
    public final static String LEVEL_SCORE_RANK = "ucenter/mphistory";

    /**
     * 我的积分段
     */
    public final static String MY_RANK = "ucenter/myrank";

    /**
     * The order endpoints come in pairs: this and PAYMENT_WX_GETORDERNUM differ only by wx in the
     * last segment, as do PAYMENT_ORDERNOTIFY and PAYMENT_WX_ORDERNOTIFY.
     */
    public final static String PAYMENT_GETORDERNUM = "payment/getordernum";

    public final static String PAYMENT_ORDERNOTIFY = "payment/ordernotify";

    public final static String PAYMENT_STORE = "payment/store";

    public final static String PAYMENT_PRESENT = "payment/present";

    public final static String PAYMENT_MYBAG = "payment/mybag";

    public final static String PAYMENT_WX_ORDERNOTIFY = "payment/wxordernotify";

    public final static String PAYMENT_WX_GETORDERNUM = "payment/wxgetordernum";

    /**
     * 高级资源
     */
    public final static String GET_PUBLIC_RESOURCE = "ucenter/getpublicresource";

    /**
     * 高级资源分类
     */
    public final static String GET_PUBLIC_TYPE = "ucenter/getpublictype";

    /**
     * The value ends in new while the constant name does not, so the name alone does not show the
     * exact path; F_INFO, GET_INFO and GROUP_USERS follow the same pattern.
     */
    public final static String FRIEND_MYFRIEND = "friend/myfriendnew";

    /**
     * Same last segment as GROUP_SEARCH_ADD; only the friend or group prefix separates them, so
     * the prefix must be kept when building a request.
     */
    public final static String SEARCH_ADD = "friend/searchadd";

    public final static String ADD_REQ = "friend/addreq";

    /**
     * Mirrors GROUP_ADDCONFIRM, which ends in the same addconfirm segment under the group prefix.
     */
    public final static String FRIEND_ADDCONFIRM = "friend/addconfirm";

    public final static String FRIEND_DEL = "friend/del"; // 删除好友

    public final static String FRIEND_SET_NICK_NAME = "friend/setnickname"; // 设置好友昵称

    /**
     * Declared among the friend paths but its value starts with message; SEND_GROUP_MSG is the
     * group counterpart.
     */
    public final static String SEND_FRIEND_MSG = "message/sendfriendmsg"; // 发送好友消息

    public final static String F_INFO = "friend/finfonew";

    /**
     * 群聊相关开始
     */

    /**
     * 获取群消息
     */
    public final static String GROUP_GETGROUPMSG = "message/getgroupmsg";

    /**
     * 发送群消息
     */
    public final static String SEND_GROUP_MSG = "message/sendgroupmsg";

    /**
     * 删除群消息（服务器）
     */
    public final static String DEL_GROUPMSG = "message/delgroupmsg";

    /**
     * 删除消息
     */
    public final static String DEL_MSG = "message/delmsg";

    public final static String GROUP_ADDCONFIRM = "group/addconfirm";

    public final static String GROUP_SEARCH_ADD = "group/searchadd";

    public final static String GROUP_GUPD = "group/gupd"; // 修改群简介

    /**
     * Declared among the group constants yet its value starts with message, like the group message
     * paths above it.
     */
    public final static String TOTAL_MSG = "message/totalmsg";

    public final static String GROUP_INFO = "group/ginfo";

    public final static String GROUP_USER_REMOVE = "group/guremove"; // 在群中删除用户

    public final static String GROUP_QUIT = "group/guquit"; // 退出群

    public final static String GROUP_ADD = "group/gadd";

    public final static String GROUP_UADD = "group/guadd"; // 邀请好友进群

    public final static String GROUP_ASSIGNHOMEWORK = "group/assignhomework"; // 布置作业

    /**
     * Repeats GROUP_ASSIGNHOMEWORK's path with an input suffix; several features here pair an
     * action with such an input path, e.g. GROUP_GCREATE with GROUP_GCREATEINPUT.
     */
    public final static String GROUP_ASSIGNHOMEWORKINPUT = "group/assignhomeworkinput";

    public final static String GROUP_SEARCH = "group/search"; // 搜索群组

    public final static String GROUP_MYGROPU = "group/mygroup"; // 我的群组

    public final static String GROUP_MOD_NAMES = "group/gmodnames"; // 修改群名称

    public final static String GROUP_GSETPWD = "group/gsetpwd";

    public final static String GROUP_GSETFIND = "group/gsetfind";

    public final static String GROUP_PREVENT_MSG = "group/gsetpreventmsg"; // 设置是否屏蔽消息

    public final static String GROUP_GSET_CREATEMATCH = "group/gsetcreatematch"; // 设置是否能建群赛

    public final static String GROUP_FUNCTION = "group/gfunction"; // 群功能开关

    public final static String GROUP_GNAMES = "group/gnames";

    public final static String GROUP_USERS = "group/gusersnew"; // 群成员列表

    public final static String GROUP_GSETSECRET = "group/gsetsecret"; // 设置隐私模式

    /**
     * 获取个人积分
     */
    public final static String PAYMENT_QUERY_MATCH_POINT = "payment/querymatchpoint";

    /**
     * 领取积分
     */
    public final static String PAYMENT_GET_MATCH_POINT = "payment/getmatchpoint";

    /**
     * 创建约局
     */
    public final static String PEOPLE_APPLY = "people/apply";

    /**
     * 同意约局
     */
    public final static String PEOPLE_ACCEPT = "people/accept";

    /**
     * 申请好友
     */
    public final static String PEOPLE_APPLY_FRIEND = "people/applyfriend";

    /**
     * 创建约局
     */
    public final static String PEOPLE_FOUR_APPLY = "people/apply4";

    /**
     * 取消匹配约局
     */
    public final static String PEOPLE_FOUR_CANCLEMATCH = "people/cancelmatch";

    /**
     * 获取约局准备匹配到的人
     */
    public final static String PEOPLE_FOUR_READY = "people/getready4";

    /**
     * 忽略坐标变化
     */
    public final static String PEOPLE_RECOVERPORTAL = "people/recoverportal";

    // ====================遵循码

    /**
     * 遵循码报名
     */
    public final static String EXAM_ZQXSIGN = "exam/zqxsign";

    /**
     * 查询试题
     */
    public final static String VIEW_QUESTION = "exam/getquestion";

    /**
     * 提交试卷答案
     */
    public final static String VIEW_ANSWER = "exam/setanswer";

    /**
     * 查看结果
     */
    public final static String VIEW_RESULT = "exam/viewresult";

    /**
     * 任务列表
     */
    public final static String EXAM_ZQXRESULTLIST = "exam/zqxresultlist";

    /**
     * 查看任务情况
     */
    public final static String EXAM_ZQXUSERRESULT = "exam/zqxuserresult";

    /**
     * 查看任务是否需要承诺
     */
    public final static String EXAM_ZQXAGREEPROTOCOL = "exam/zqxagreeprotocol";

    // =====================
    // 积分赛

    /**
     * 提交积分赛答案
     */
    public final static String GRAD_VIEW_ANSWER = "grad/setanswer";

    /**
     * 查询积分赛成绩
     */
    public final static String GRAD_VIEW_RESULT = "grad/viewresult";

    /**
     * 创建约局（PK赛）
     */
    public final static String PK_CREATE = "pkmatch/create";

    /**
     * 同意PK
     */
    public final static String PK_ACCEPT = "pkmatch/accept";

    /**
     * 拒绝PK
     */
    public final static String PK_REFUSE = "pkmatch/refuse";

    /**
     * 查看PK双方分数
     */
    public final static String PK_CHECK = "pkmatch/check";

    /**
     * 我的PK赛
     */
    public final static String PK_MY = "pkmatch/mypkmatch";

    /**
     * 报名排位赛
     */
    public final static String RACE_APPLY = "pkrace/raceapply";

    /**
     * 获取配桌内容
     */
    public final static String RACE_ARRANGE = "pkrace/racearrange";

    /**
     * 获取排位赛排行
     */
    public final static String RACE_RANK = "pkrace/racerank";

    /**
     * 查询排位赛成绩
     */
    public final static String RACE_SEARCH = "pkrace/ranksearch";

    /**
     * 历史对局中，获取详细的收藏信息
     */
    public final static String HISTORY_DEALCOLLECT = "history/dealcollect";

    /**
     * 历史对局中，更改收藏牌局
     */
    public final static String HISTORY_SET_DEALCOLLECT = "history/setdealcollect";

    /**
     * 历史对局中，获取牌局记录
     */
    public final static String HISTORY_CARDRECORD = "history/cardrecord";

    /**
     * 我的直播历史
     */
    public final static String MY_GET_LIVEHIS = "history/getlivehis";

    /**
     * 我的所有直播信息
     */
    public final static String MY_GET_ALL_LIVEHIS = "history/getalllivehis";

    /**
     * 个人限时赛报名入口
     */
    public final static String TIMELIMIT_SIGN = "timelimit/sign";

    /**
     * 个人限时赛对局列表
     */
    public final static String TIMELIMIT_MATCHS = "timelimit/matchs";

    /**
     * 个人限时赛退赛申请
     */
    public final static String TIMELIMIT_QUIT = "timelimit/quit";

    /**
     * 意见反馈
     */
    public final static String FEED_BACK = "other/feedback";

    /**
     * The only endpoint value here that names android in its own path.
     */
    public final static String PUSH_INFO = "other/setandroidpushinfo";
    public final static String GET_PK_MATCH_TYPE = "pkmatch/getpkmatchtype";
    /**
     * This dynamic and static pair uses an underscore inside the last segment, so the value cannot
     * be derived from the constant name by lowercasing it.
     */
    public final static String MATCH_GAMES_DYNAMIC = "ucenter/portal_dynamic";// 比赛动态
    public final static String MATCH_GAMES_STATIC = "ucenter/portal_static";// 比赛静态
    public final static String FEED_BACK_INFO = "other/getfeedbackinfo";

    /**
     * Bid-system paths use two prefixes: listing goes through ucenter/listbidsystem and the help
     * switch through ucenter/setbidsystemopen, while changes go through bid/changebidsystem and
     * bid/changebidcontent.
     */
    public final static String LISTCARD = "ucenter/listbidsystem";
    public final static String GET_CERTIFICATE = "ucenter/getcertificate";// 个人证书
    public final static String SET_CARD_SOUND = "ucenter/setcardsound";// 设置语音叫牌
    public final static String SET_HELP = "ucenter/setbidsystemopen";// 是否显示帮助信息
    /**
     * Holds the same string as SETMSISDN and SET_USE_RESETCARD, so any map keyed by path value
     * treats all three as one entry and the server sees one endpoint; only the constant names
     * differ.
     */
    public final static String SET_CHANGE_RESETCARD = "ucenter/setmsisdn";// 更换手机
    public final static String SET_CHANGE_CONFIRM = "ucenter/setchangeconfirm";// 是否接受更换手机
    public final static String SET_USE_RESETCARD = "ucenter/setmsisdn";// 是否使用重置的手机卡
    public final static String PUSH_OPEN = "ucenter/pushopen";// 推送消息
    public final static String SET_USER_NAME = "ucenter/setusername";// 设置用户名
    public final static String SET_REAL_NAME = "ucenter/setrealname";// 设置真实姓名
    public final static String SET_ZQX_MNO = "ucenter/setzqxmno";// 设置真实号码
    public final static String SET_AVOID_DISTURB = "ucenter/setavoiddisturb";// 是否开启消息免打扰
    public final static String SET_DIRECREVERSE = "ucenter/setdirecreverse";// 是否记住阅读反向
    public final static String SET_AGREE_ADD_GROUP = "ucenter/setagreeaddgroup";// 是否允许被添加到群
    public final static String CHANGE_BS = "bid/changebidsystem";// 修改叫牌表
    public final static String CHANGE_BID_CONTENT = "bid/changebidcontent";// 修改叫牌内容
    /**
     * An absolute address with its own trailing slash, separate from URL, so image paths appended
     * to it by concatenation need no leading slash.
     */
    public final static String IMG_URL = "http://portal.example/badmin_1.0.5/";
    /**
     * Ends with a question mark, so anything appended directly becomes the query string, e.g.
     * appending uid=5 gives avatar.php?uid=5; further parameters need an & between them.
     */
    public final static String IMG_URL_MOD = "http://www.portal.example/uc_server/avatar.php?";

    /**
     * 融云相关接口
     */
    public final static String RONG_GET_USER_INFO = "rongcloud/getuserinfo";// 给融云添加用户名称
    /**
     * Shares the rongcloud prefix with RONG_GET_USER_INFO above; the five paths from there through
     * RONG_GET_GUSER_INFO all sit under it.
     */
    public final static String RONG_CHECK_FRIEND = "rongcloud/checkfriendship";// 检查是否是好友
    public final static String RONG_CHECK_GROUP = "rongcloud/getgroupmatchset";// 检查群防伪审核
    public final static String RONG_GET_GROUP_INFO = "rongcloud/getgroupinfo";// 获取群组名称
    public final static String RONG_GET_GUSER_INFO = "rongcloud/getguserinfo";// 获取群组内成员信息
    /**
     * Unlike the rongcloud paths above, this and RONG_MSG_SYSTEM are bare words with no slash;
     * they carry the same comment but different values, so equals still tells them apart.
     */
    public final static String RONG_MSG_VERIFY = "verify";// 消息刷新
    public final static String RONG_MSG_SYSTEM = "system";// 消息刷新

    /**
     * 群赛约局相关
     */
    public final static String GROUPMATCH_ENDMATCH = "groupmatch/endmatch"; // 查询已结束对局结果
    public final static String GROUPMATCH_GETMEMBERONLINE = "groupmatch/getmemberonline";// 获取在同一场比赛的用户信息
    public final static String GROUPMATCH_CREATE = "groupmatch/create";// 创建约局
    /**
     * Named with the GROUP_ prefix, yet its value sits under groupmatch with the rest of this
     * block.
     */
    public final static String GROUP_WATCHLIVE = "groupmatch/watchlive";// 发起视频直播
    public final static String GROUPMATCH_MYGMATCH = "groupmatch/mygmatch";// 查询自己的约局
    public final static String GROUPMATCH_JOINMATCH = "groupmatch/joinmatch";// 加入约局
    public final static String GROUPMATCH_STARTMATCH = "groupmatch/startmatch";// 开始比赛
    public final static String GROUPMATCH_MINPUT = "groupmatch/minput";// 获取约局encry
    public final static String GROUPMATCH_GETREADY = "groupmatch/getready";// 获取即将加入的约局信息
    public final static String GROUPMATCH_EXCHANGEMATCH = "groupmatch/exchangematch";// 交换约局结果

    /**
     * Pbn
     */
    public final static String PBN = "comment/pbn";// 查询PBN
    public final static String PBN_COMMENT = "comment/pbncomment";// 查询PNB评论
    /**
     * The three PBN constants use two prefixes: comment for PBN and PBN_COMMENT, txmatch for
     * VIEW_PBN.
     */
    public final static String VIEW_PBN = "txmatch/viewpbn";// PNB评论
    // #限时比赛模块//
    public final static String CPMATCH_APARTMATCH = "cpmatch/apartmatch";
    public final static String CPMATCH_SIGN = "cpmatch/sign";
    /**
     * The name ends in SIGNPUT but the value is cpmatch/signinput; go by the value when matching
     * requests.
     */
    public final static String CPMATCH_SIGNPUT = "cpmatch/signinput";
    public final static String CPMATCH_QUIT = "cpmatch/quit";
    public final static String CPMATCH_RESULT = "cpmatch/result";
    /**
     * Ends with a slash and has no module prefix, like PICUPLOAD and GPICUPLOAD, so whatever is
     * appended by concatenation becomes the next path segment.
     */
    public final static String CPSIGNCARDPHOTOUPLOAD = "cpsigncardphotoupload/";
    public final static String CPMATCH_LEVEL_MATCH_LOOK_OTHER = "cpmatch/levelmatchlookother";
    /**
     * The value ends in _new while the name does not, so the name does not reveal the exact path.
     */
    public final static String CPTOURNAMENT = "cpmatch/cptournament_new";
    public final static String CPMATCH_RESULT_SEARCH = "cpmatch/resultsearch";
    // #个人赛//
    public final static String PAYMENT_MATCH_QUERY = "payment/matchquery";
    public final static String CPMATCH_PERSONAL_CREATE = "cpmatch/personalcreate";
    /**
     * The personal-match paths pair an input path with its action: personalcreateinput with
     * personalcreate, personalsignaddinput with personalsignadd.
     */
    public final static String CPMATCH_PERSONAL_CREATE_INPUT = "cpmatch/personalcreateinput";
    public final static String CPMATCH_PERSONAL_SIGN_MANAGE = "cpmatch/personalsignmanage";
    public final static String CPMATCH_PERSONAL_SIGN_ADD_INPUT = "cpmatch/personalsignaddinput";
    public final static String CPMATCH_PERSONAL_SIGN_ADD = "cpmatch/personalsignadd";
    public final static String CPMATCH_PERSONAL_SIGN_DEL = "cpmatch/personalsigndel";
    public final static String CPMATCH_PERSONAL_SWISS_CMID = "cpmatch/dtswissnext7cmid";

    // #比赛//
    public final static String ORGMATCH_CREATETEAMINPUT = "orgmatch/createteaminput";
    /**
     * Pairs with ORGMATCH_CREATETEAMINPUT above, differing only by the input suffix.
     */
    public final static String ORGMATCH_CREATETEAM = "orgmatch/createteam";
    public final static String ORGMATCH_TEAMS = "orgmatch/teams";
    public final static String ORGMATCH_TEAMUSERS = "orgmatch/teamusers";
    public final static String ORGMATCH_TEAMARRANGE = "orgmatch/teamarrange";
    public final static String ORGMATCH_QUITTEAM = "orgmatch/quitteam";
    public final static String ORGMATCH_TEAMUSERRESULT = "orgmatch/teamuserresult";
    public final static String ORGMATCH_QUITUSER = "orgmatch/quituser";
    public final static String ORGMATCH_VIEWOTHER = "orgmatch/viewother";
    public final static String ORGMATCH_CHANGEDEVICEID = "orgmatch/changedeviceid";
    public final static String ORGMATCH_MODTEAM = "orgmatch/modteam";
    public final static String ORGMATCH_OTHERTURN = "orgmatch/otherturn";
    public final static String ORGMATCH_TEAMRESULT = "orgmatch/teamresult";
    public final static String ORGMATCH_TEAMRESULTSEARCH = "orgmatch/teamresultsearch";
    /**
     * The name says TEAMUSERARRANGE but the value is orgmatch/userarrange, without team;
     * ORGMATCH_TEAMARRANGE holds orgmatch/teamarrange, so the two are distinct values.
     */
    public final static String ORGMATCH_TEAMUSERARRANGE = "orgmatch/userarrange";
    public final static String ORGMATCH_USERRESULTSEARCH = "orgmatch/userresultsearch";
    // #二四人比赛//
    public final static String ORGMATCH_PERSONAL_CREATE_INPUT = "orgmatch/personalcreateinput";
    /**
     * The same input and action pairing under orgmatch as in the cpmatch personal block:
     * personalcreateinput and personalcreate.
     */
    public final static String ORGMATCH_PERSONAL_CREATE = "orgmatch/personalcreate";
    public final static String ORGMATCH_ATTENTION = "orgmatch/attention";
    public final static String ORGMATCH_JOIN = "orgmatch/join";

    // 比赛
    public final static String LOGIN_OUT = "authen/logout";// 登出
    /**
     * A bare word with no slash or module prefix, unlike the authen path above it.
     */
    public final static String ERROR_REPORT = "fault";// 错误管理

    public final static String PAYMENT_CONSUME = "payment/consume"; // 消费管理
    public final static String PAYMENT_DEPRECIATE = "payment/depreciate"; // 得到管理
    public final static String PAYMENT_BANK_INFO = "payment/bankinfo";
    public final static String PAYMENT_WO_GET_CODE = "payment/wogetcode";
    public final static String PAYMENT_WO_CHECK_CODE = "payment/wocheckcode";
    public final static String PAYMENT_PURCHASEBEAN = "payment/purchasebean";
    public final static String PAYMENT_TRADE_HISTORY = "payment/tradehistory";
    // #安装界面//
    public final static String INSTALL = "load/install";
    // #图片界面//
    public final static String PICTURE = "load/imgurl";
    /**
     * Like GPICUPLOAD below, it ends in a slash and has no module prefix; the group variant
     * differs only by the word group at the front.
     */
    public final static String PICUPLOAD = "picupload/";
    public final static String GPICUPLOAD = "grouppicupload/";

    /**********************************************************************************************
     *
     * 离线比赛开始
     *
     **********************************************************************************************/
    // #离线比赛//
    public final static String OFFLINE_MATCH_CREATE_INPUT = "offlinematch/createinput";
    /**
     * The offline-match paths name separate steps: createinput and create, setenteruid,
     * enterresultinput and enterresult, beginmatch, getmatchstatus, showresult and endmatch; this
     * class only stores the strings and sets no call order.
     */
    public final static String OFFLINE_MATCH_CREATE = "offlinematch/create";
    public final static String OFFLINE_MATCH_ENTER_UID = "offlinematch/setenteruid";
    public final static String OFFLINE_MATCH_ENTER_RESULT_INPUT = "offlinematch/enterresultinput";
    public final static String OFFLINE_MATCH_ENTER_RESULT = "offlinematch/enterresult";
    public final static String OFFLINE_MATCH_BEGIN_MATCH = "offlinematch/beginmatch";
    public final static String OFFLINE_MATCH_STATUS = "offlinematch/getmatchstatus";
    public final static String OFFLINE_MATCH_SHOW_RESULT = "offlinematch/showresult";
    public final static String OFFLINE_MATCH_END_MATCH = "offlinematch/endmatch";

    /*
     * 创建群
     */

    public final static String GROUP_GCREATEINPUT = "group/gcreateinput";

    /**
     * Completes the input and action pair with GROUP_GCREATEINPUT above, the same pattern as the
     * offline and cpmatch create paths.
     */
    public final static String GROUP_GCREATE = "group/gcreate";

}
