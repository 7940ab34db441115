package cn.net.fendario.xrbridge.mini;

// This file shows part of the R class: resource ID constants for the styleable, style and string groups.
public final class R {
	
	
	public static final class styleable {
		public static final int[] AsyncImageView = {
			0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
			0x7f010004
		};
		public static final int AsyncImageView_RCMinShortSideSize = 0;
		public static final int AsyncImageView_RCCornerRadius = 1;
		public static final int AsyncImageView_RCMask = 2;
		public static final int AsyncImageView_RCShape = 3;
		public static final int AsyncImageView_RCDefDrawable = 4;

		
		public static final int[] InputView = {
			0x7f010005
		};
		public static final int InputView_RCStyle = 0;


		public static final int[] RoundProgressBar = {
			0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009,
			0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d
		};
		
		
		/**
		  * <p>圆环的颜色</p>
		  * 
		  */
		public static final int RoundProgressBar_roundColor = 0;
		
		/**
		  * <p>圆环进度的颜色</p>
		  * 
		  */
		public static final int RoundProgressBar_roundProgressColor = 1;
		
		/**
		  * <p>圆环的宽度</p>
		  * 
		  */
		public static final int RoundProgressBar_roundWidth = 2;
		
		/**
		  * <p>中间进度百分比的字符串颜色</p>
		  * 
		  */
		public static final int RoundProgressBar_textColor = 3;
		
		/**
		  * <p>中间进度百分比的字符串字体</p>
		  * 
		  */
		public static final int RoundProgressBar_textSize = 4;
		public static final int RoundProgressBar_max = 5;

		  public static final int RoundProgressBar_textIsDisplayable = 6;

		  public static final int RoundProgressBar_style = 7;
		  public static final int[] dashedline = {0x7f01000e};
		  
		  public static final int dashedline_lineColor = 0x00000000;


	}

			
	
	public static final class style {
		
		public static final int anim_dialog = 0x7f0d0014;
		public static final int anim_left_right = 0x7f0d0015;
		public static final int animation_activity = 0x7f0d0017;
		public static final int text_10_8b8b8b = 0x7f0d002e;
		public static final int text_12_111111 = 0x7f0d002f;
		public static final int text_12_241b02 = 0x7f0d0030;
		public static final int text_12_555555 = 0x7f0d0031;
		public static final int text_12_655408 = 0x7f0d0032;
		public static final int text_12_8b8b8b = 0x7f0d0033;
		public static final int text_12_a5a5a5 = 0x7f0d0034;
		public static final int text_12_bb1d27 = 0x7f0d0035;
		public static final int text_12_fffc00 = 0x7f0d0036;
		public static final int text_12_ffffff = 0x7f0d0037;
		public static final int text_12_orange = 0x7f0d0038;
		public static final int text_13_303030 = 0x7f0d0039;
		public static final int text_13_8f8d8d = 0x7f0d003a;
		public static final int text_14_111111 = 0x7f0d003b;
		public static final int text_14_303030 = 0x7f0d003c;
		public static final int text_14_555555 = 0x7f0d003d;
		public static final int text_14_5B472C = 0x7f0d003e;
		public static final int text_14_6cb515 = 0x7f0d003f;
		public static final int text_14_79b800 = 0x7f0d0040;
		public static final int text_14_83d45a = 0x7f0d0041;
		public static final int text_14_8b8b8b = 0x7f0d0042;
		public static final int text_14_a5a5a5 = 0x7f0d0043;
		public static final int text_14_ff7700 = 0x7f0d0044;
		public static final int text_14_fffc00 = 0x7f0d0045;
		public static final int text_14_ffffff = 0x7f0d0046;
		public static final int text_15_111111 = 0x7f0d0047;
		public static final int text_15_202020 = 0x7f0d0048;
		public static final int text_15_212121 = 0x7f0d0049;
		public static final int text_15_333333 = 0x7f0d004a;
		public static final int text_15_3fc649 = 0x7f0d004b;
		public static final int text_15_424242 = 0x7f0d004c;
		public static final int text_15_454545 = 0x7f0d004d;
		public static final int text_15_585858 = 0x7f0d004e;
		public static final int text_15_8b8b8b = 0x7f0d004f;
		public static final int text_15_ffffff = 0x7f0d0050;
		public static final int text_16_000000 = 0x7f0d0051;
		public static final int text_16_111111 = 0x7f0d0052;
		public static final int text_16_202020 = 0x7f0d0053;
		public static final int text_16_4a4a4a = 0x7f0d0054;
		public static final int text_16_6cb515 = 0x7f0d0055;
		public static final int text_16_83d45a = 0x7f0d0056;
		public static final int text_17_ffffff = 0x7f0d0057;
		public static final int text_18_000000 = 0x7f0d0058;
		public static final int text_18_000000_bold = 0x7f0d0059;
		public static final int text_18_111111 = 0x7f0d005a;
		public static final int text_18_202020 = 0x7f0d005b;
		public static final int text_18_212121 = 0x7f0d005c;
		public static final int text_18_212121_bold = 0x7f0d005d;
		public static final int text_18_303030 = 0x7f0d005e;
		public static final int text_18_3fc649 = 0x7f0d005f;
		public static final int text_18_484848 = 0x7f0d0060;
		public static final int text_18_6cb515 = 0x7f0d0061;
		public static final int text_18_8b8b8b = 0x7f0d0062;
		public static final int text_18_fffc00 = 0x7f0d0063;
		public static final int text_18_ffffff = 0x7f0d0064;
		public static final int text_19_8b8b8b = 0x7f0d0065;
		public static final int text_20_111111 = 0x7f0d0066;
		public static final int text_20_202020 = 0x7f0d0067;
		public static final int text_20_303030 = 0x7f0d0068;
		public static final int text_20_a7f501 = 0x7f0d0069;
		public static final int text_20_ff7700 = 0x7f0d006a;
		public static final int text_20_ffffff = 0x7f0d006b;
		public static final int text_21_6cb515 = 0x7f0d006c;
		public static final int text_22_212121 = 0x7f0d006d;
		public static final int text_24_111111 = 0x7f0d006e;
		public static final int text_30_000000 = 0x7f0d006f;
		public static final int AppBaseTheme = 0x7f0d0000;
		public static final int AppTheme = 0x7f0d0001;
		public static final int BottomDialogStyle = 0x7f0d0002;
		public static final int MyDialogStyle = 0x7f0d0003;
		public static final int MyPopupWindow = 0x7f0d0004;
		public static final int RCTheme = 0x7f0d0005;
		public static final int RCTheme_MessageTime = 0x7f0d0009;
		public static final int RCTheme_Message_RichContent_TextView = 0x7f0d0006;
		public static final int RCTheme_Message_TextView = 0x7f0d0007;
		public static final int RCTheme_Message_Username_TextView = 0x7f0d0008;
		public static final int RCTheme_Notification = 0x7f0d000a;
		public static final int RCTheme_TextView = 0x7f0d000b;
		public static final int RCTheme_TextView_Large = 0x7f0d000c;
		public static final int RCTheme_TextView_Large_Inverse = 0x7f0d000d;
		public static final int RCTheme_TextView_Medium = 0x7f0d000e;
		public static final int RCTheme_TextView_New = 0x7f0d000f;
		public static final int RCTheme_TextView_Small = 0x7f0d0010;
		public static final int RcDialog = 0x7f0d0011;
		public static final int StyleProgressBarMini = 0x7f0d0012;
		public static final int TopRightDialogStyle = 0x7f0d0013;
		public static final int anim_top = 0x7f0d0016;
		public static final int btn_top = 0x7f0d0019;
		public static final int btn_top2 = 0x7f0d001a;
		public static final int bottom_btn = 0x7f0d0018;
		public static final int cosStyle = 0x7f0d001b;
		public static final int customdialogstyle = 0x7f0d001c;
		public static final int horizontal_light_thin_divider = 0x7f0d001d;
		public static final int item_list_layout = 0x7f0d001e;
		public static final int loading_dialog = 0x7f0d001f;
		public static final int login_eidttext = 0x7f0d0020;
		public static final int main_tab_bottom = 0x7f0d0021;
		public static final int main_tab_frame = 0x7f0d0022;
		public static final int main_tab_unread = 0x7f0d0023;
		public static final int nobg = 0x7f0d0024;

		
		public static final int rc_ac_file_manager_image_style = 0x7f0d0025;
		public static final int rc_ac_file_manager_line = 0x7f0d0026;
		public static final int rc_ac_file_manager_style = 0x7f0d0027;
		public static final int rc_ac_file_manager_title = 0x7f0d0028;
		public static final int rc_pb_file_download_progress = 0x7f0d0029;
		public static final int select_tv = 0x7f0d002a;
		public static final int switchStyle = 0x7f0d002b;
		public static final int talk_img = 0x7f0d002c;
		public static final int talk_msgcontent = 0x7f0d002d;
		public static final int vertical_light_thin_divider = 0x7f0d0070;
		public static final int webStyle = 0x7f0d0071;
	}	
	
	
	public static final class string {
		public static final int CCBA_content = 0x7f0c0000;
		public static final int Cancel = 0x7f0c0001;
		public static final int Ensure = 0x7f0c0002;
		public static final int about = 0x7f0c0003;
		public static final int about_name = 0x7f0c0004;
		public static final int acount_short = 0x7f0c0005;
		public static final int action_settings = 0x7f0c0006;
		public static final int add = 0x7f0c0007;
		public static final int add_already = 0x7f0c0008;
		public static final int add_cardnum_rt = 0x7f0c0009;
		public static final int add_friend = 0x7f0c000a;
		public static final int add_lable = 0x7f0c000b;
		public static final int add_newmem = 0x7f0c000c;
		public static final int agree = 0x7f0c000d;
		public static final int agree_msg = 0x7f0c000e;
		public static final int agreement = 0x7f0c000f;
		public static final int allname = 0x7f0c0010;
		public static final int allow_createm = 0x7f0c0011;
		public static final int allow_la = 0x7f0c0012;
		public static final int allow_search = 0x7f0c0013;
		public static final int already_cancelstore = 0x7f0c0014;
		public static final int already_cpk = 0x7f0c0015;
		public static final int already_join = 0x7f0c0016;
		public static final int already_name = 0x7f0c0017;
		public static final int already_open = 0x7f0c0018;
		public static final int already_over = 0x7f0c0019;
		public static final int already_pk = 0x7f0c001a;
		public static final int already_pkm = 0x7f0c001b;
		public static final int already_quitq_rt = 0x7f0c001c;
		public static final int already_refuse_pk_rt = 0x7f0c001d;
		public static final int app_name = 0x7f0c001e;
		public static final int apply_send_success = 0x7f0c001f;
		public static final int appraisal = 0x7f0c0020;
		public static final int appraisal_result = 0x7f0c0021;
		public static final int atleast_two = 0x7f0c0022;
		public static final int atten = 0x7f0c0023;
		public static final int atten_du = 0x7f0c0024;
		public static final int atten_peo = 0x7f0c0025;
		public static final int audio_close = 0x7f0c0026;
		public static final int audio_open = 0x7f0c0027;
		public static final int auth_error = 0x7f0c0028;
		public static final int auth_state = 0x7f0c0029;
		public static final int auto_unuse = 0x7f0c002a;
		public static final int back_msg = 0x7f0c002b;
		public static final int balance = 0x7f0c002c;
		public static final int balance_short = 0x7f0c002d;
		public static final int bankpay = 0x7f0c002e;
		public static final int banktopay = 0x7f0c002f;
		public static final int baoliu = 0x7f0c0030;
		public static final int become_friend = 0x7f0c0031;
		public static final int begin_exam = 0x7f0c0032;
		public static final int better_tip = 0x7f0c0033;
		public static final int bifen = 0x7f0c0034;
		public static final int bigg = 0x7f0c0035;
		public static final int birthday = 0x7f0c0036;
		public static final int bishi = 0x7f0c0037;
		public static final int bridge_msg = 0x7f0c0038;
		public static final int brow_bs_cn = 0x7f0c0039;
		public static final int brow_bs_cn_text = 0x7f0c003a;
		public static final int brow_dx_cn = 0x7f0c003b;
		public static final int brow_dx_cn_text = 0x7f0c003c;
		public static final int brow_fd_cn = 0x7f0c003d;
		public static final int brow_fd_cn_text = 0x7f0c003e;
		public static final int brow_fn_cn = 0x7f0c003f;
		public static final int brow_fn_cn_text = 0x7f0c0040;
		public static final int brow_gx_cn = 0x7f0c0041;
		public static final int brow_gx_cn_text = 0x7f0c0042;
		public static final int brow_gz_cn = 0x7f0c0043;
		public static final int brow_gz_cn_text = 0x7f0c0044;
		public static final int brow_lh_cn = 0x7f0c0045;
		public static final int brow_lh_cn_text = 0x7f0c0046;
		public static final int brow_lw_cn = 0x7f0c0047;
		public static final int brow_lw_cn_text = 0x7f0c0048;
		public static final int brow_nh_cn = 0x7f0c0049;
		public static final int brow_nh_cn_text = 0x7f0c004a;
		public static final int brow_sx_cn = 0x7f0c004b;
		public static final int brow_sx_cn_text = 0x7f0c004c;
		public static final int brow_tkl_cn = 0x7f0c004d;
		public static final int brow_tkl_cn_text = 0x7f0c004e;
		public static final int brow_tml_cn = 0x7f0c004f;
		public static final int brow_tml_cn_text = 0x7f0c0050;
		public static final int brow_wl_cn = 0x7f0c0051;
		public static final int brow_wl_cn_text = 0x7f0c0052;
		public static final int brow_xh_cn = 0x7f0c0053;
		public static final int brow_xh_cn_text = 0x7f0c0054;
		public static final int brow_yw_cn = 0x7f0c0055;
		public static final int brow_yw_cn_text = 0x7f0c0056;
		public static final int brow_zdsk_cn = 0x7f0c0057;
		public static final int brow_zdsk_cn_text = 0x7f0c0058;
		public static final int brow_zj_cn = 0x7f0c0059;
		public static final int brow_zj_cn_text = 0x7f0c005a;
		public static final int brow_zt_cn = 0x7f0c005b;
		public static final int brow_zt_cn_text = 0x7f0c005c;
		public static final int bufen_buy = 0x7f0c005d;
		public static final int buwei = 0x7f0c005e;
		public static final int buy = 0x7f0c005f;
		public static final int buy_now = 0x7f0c0060;
		public static final int buy_num = 0x7f0c0061;
		public static final int buy_pay = 0x7f0c0062;
		public static final int buy_suc = 0x7f0c0063;
		public static final int buynamecard_first = 0x7f0c0064;
		public static final int caiban = 0x7f0c0065;
		public static final int caibantishi = 0x7f0c0066;
		public static final int cancel_sign = 0x7f0c0067;
		public static final int cancel_store = 0x7f0c0068;
		public static final int cancel_suc = 0x7f0c0069;
		public static final int cancelm = 0x7f0c006a;
		public static final int cancle = 0x7f0c006b;
		public static final int card_recharge = 0x7f0c006c;
		public static final int card_to = 0x7f0c006d;
		public static final int card_use_tip = 0x7f0c006e;
		public static final int ccode = 0x7f0c006f;
		public static final int ccode_error = 0x7f0c0070;
		public static final int certificate = 0x7f0c0071;
		public static final int championship = 0x7f0c0072;
		public static final int chanci_rm = 0x7f0c0073;
		public static final int chang = 0x7f0c0074;
		public static final int change = 0x7f0c0075;
		public static final int change_coin = 0x7f0c0076;
		public static final int change_fen = 0x7f0c0077;
		public static final int change_imp = 0x7f0c0078;
		public static final int change_suc = 0x7f0c0079;
		public static final int changfen = 0x7f0c007a;
		public static final int changfen_rm = 0x7f0c007b;
		public static final int changji_rw = 0x7f0c007c;
		public static final int changone = 0x7f0c007d;
		public static final int changthree = 0x7f0c007e;
		public static final int changtwo = 0x7f0c007f;
		public static final int chao_rm = 0x7f0c0080;
		public static final int chapter_list_btn = 0x7f0c0081;
		public static final int chapter_time = 0x7f0c0082;
		public static final int chapter_title = 0x7f0c0083;
		public static final int chat_context_avatar_max = 0x7f0c0084;
		public static final int chat_context_max = 0x7f0c0085;
		public static final int chat_disable = 0x7f0c0086;
		public static final int chat_enable = 0x7f0c0087;
		public static final int chat_me = 0x7f0c0088;
		public static final int chat_msg_not_null = 0x7f0c0089;
		public static final int chat_not_to_self = 0x7f0c008a;
		public static final int chat_say = 0x7f0c008b;
		public static final int chat_self_null = 0x7f0c008c;
		public static final int chat_system_msg_colon = 0x7f0c008d;
		public static final int chat_to = 0x7f0c008e;
		public static final int check_sign_failed = 0x7f0c008f;
		public static final int clear_msg = 0x7f0c0090;
		public static final int clear_suc = 0x7f0c0091;
		public static final int clearmsg_rw = 0x7f0c0092;
		public static final int cmdes = 0x7f0c0093;
		public static final int cmname_notnull = 0x7f0c0094;
		public static final int code_error = 0x7f0c0095;
		public static final int code_timeout = 0x7f0c0096;
		public static final int coin20 = 0x7f0c0097;
		public static final int coin_continue_rw = 0x7f0c0098;
		public static final int coin_cotinue_rw = 0x7f0c0099;
		public static final int coin_rk = 0x7f0c009a;
		public static final int coin_short_recharge = 0x7f0c009b;
		public static final int coin_shu = 0x7f0c009c;
		public static final int coin_to_fund = 0x7f0c009d;
		public static final int coin_unable_null = 0x7f0c009e;
		public static final int coinnum_rm = 0x7f0c009f;
		public static final int collect = 0x7f0c00a0;
		public static final int collect_suc = 0x7f0c00a1;
		public static final int comepk = 0x7f0c00a2;
		public static final int comment = 0x7f0c00a3;
		public static final int commit = 0x7f0c00a4;
		public static final int commit_shenhe = 0x7f0c00a5;
		public static final int commit_suc = 0x7f0c00a6;
		public static final int company = 0x7f0c00a7;
		public static final int complete = 0x7f0c00a8;
		public static final int complete_profile = 0x7f0c00a9;
		public static final int complete_time = 0x7f0c00aa;
		public static final int confirm = 0x7f0c00ab;
		public static final int confirm_del = 0x7f0c00ac;
		public static final int confirm_error = 0x7f0c00ad;
		public static final int confirm_install = 0x7f0c00ae;
		public static final int confirm_install_hint = 0x7f0c00af;
		public static final int confirm_join = 0x7f0c00b0;
		public static final int confirm_msg = 0x7f0c00b1;
		public static final int confirm_over = 0x7f0c00b2;
		public static final int confirm_send = 0x7f0c00b3;
		public static final int confirm_unuse = 0x7f0c00b4;
		public static final int confirmpwd = 0x7f0c00b5;
		public static final int contain_illegal = 0x7f0c00b6;
		public static final int content_notnull = 0x7f0c00b7;
		public static final int continue_rw = 0x7f0c00b8;
		public static final int cp_person_tip = 0x7f0c00b9;
		public static final int create_group = 0x7f0c00ba;
		public static final int create_invit = 0x7f0c00bb;
		public static final int create_m_kou = 0x7f0c00bc;
		public static final int create_match = 0x7f0c00bd;
		public static final int create_pk = 0x7f0c00be;
		public static final int create_team = 0x7f0c00bf;
		public static final int create_time = 0x7f0c00c0;
		public static final int createm = 0x7f0c00c1;
		public static final int createsuc_rt = 0x7f0c00c2;
		public static final int cs_top = 0x7f0c00c3;
		public static final int csend_suc = 0x7f0c00c4;
		public static final int csk_detail = 0x7f0c00c5;
		public static final int csk_short = 0x7f0c00c6;
		public static final int data_day = 0x7f0c00c7;
		public static final int date = 0x7f0c00c8;
		public static final int date_rm = 0x7f0c00c9;
		public static final int dateformat = 0x7f0c00ca;
		public static final int day = 0x7f0c00cb;
		public static final int db_version = 0x7f0c00cc;
		public static final int defen = 0x7f0c00cd;
		public static final int del_btn = 0x7f0c00ce;
		public static final int del_info = 0x7f0c00cf;
		public static final int del_mem = 0x7f0c00d0;
		public static final int delete_friend = 0x7f0c00d1;
		public static final int delete_friend_fail = 0x7f0c00d2;
		public static final int delete_group_member_fail = 0x7f0c00d3;
		public static final int delete_msg = 0x7f0c00d4;
		public static final int designstr = 0x7f0c00d5;
		public static final int detail = 0x7f0c00d6;
		public static final int di = 0x7f0c00d7;
		public static final int dingyue = 0x7f0c00d8;
		public static final int dingyuefang = 0x7f0c00d9;
		public static final int dingyuemini = 0x7f0c00da;
		public static final int dingyueqiaopai = 0x7f0c00db;
		public static final int displaytime = 0x7f0c00dc;
		public static final int doc_title = 0x7f0c00dd;
		public static final int dofail = 0x7f0c00de;
		public static final int dong_rm = 0x7f0c00df;
		public static final int doscore = 0x7f0c00e0;
		public static final int dou = 0x7f0c00e1;
		public static final int dou_short_rt = 0x7f0c00e2;
		public static final int double_imp = 0x7f0c00e3;
		public static final int double_lian = 0x7f0c00e4;
		public static final int double_mp = 0x7f0c00e5;
		public static final int doublem = 0x7f0c00e6;
		public static final int downfail = 0x7f0c00e7;
		public static final int download = 0x7f0c00e8;
		public static final int download_bridge = 0x7f0c00e9;
		public static final int download_failed_again = 0x7f0c00ea;
		public static final int download_failed_nocard = 0x7f0c00eb;
		public static final int dsf = 0x7f0c00ec;
		public static final int dsf_detail = 0x7f0c00ed;
		public static final int dui_team = 0x7f0c00ee;
		public static final int duishoujingjiao = 0x7f0c00ef;
		public static final int duizhen = 0x7f0c00f0;
		public static final int east = 0x7f0c00f1;
		public static final int edit = 0x7f0c00f2;
		public static final int edit_group_info = 0x7f0c00f3;
		public static final int edit_kefu = 0x7f0c00f4;
		public static final int edit_lable = 0x7f0c00f5;
		public static final int edit_name = 0x7f0c00f6;
		public static final int edit_pwd = 0x7f0c00f7;
		public static final int edit_score = 0x7f0c00f8;
		public static final int editlable = 0x7f0c00f9;
		public static final int editsuc = 0x7f0c00fa;
		public static final int edittip_rt = 0x7f0c00fb;
		public static final int email = 0x7f0c00fc;
		public static final int email_error = 0x7f0c00fd;
		public static final int email_formate_error = 0x7f0c00fe;
		public static final int email_notnull = 0x7f0c00ff;
		public static final int email_regisited = 0x7f0c0100;
		public static final int email_unregisited = 0x7f0c0101;
		public static final int emotion_bz_cn = 0x7f0c0102;
		public static final int emotion_bz_cn_text = 0x7f0c0103;
		public static final int emotion_fd_cn = 0x7f0c0104;
		public static final int emotion_fd_cn_text = 0x7f0c0105;
		public static final int emotion_gg_cn = 0x7f0c0106;
		public static final int emotion_gg_cn_text = 0x7f0c0107;
		public static final int emotion_gz_cn = 0x7f0c0108;
		public static final int emotion_gz_cn_text = 0x7f0c0109;
		public static final int emotion_hx_cn = 0x7f0c010a;
		public static final int emotion_hx_cn_text = 0x7f0c010b;
		public static final int emotion_jk_cn = 0x7f0c010c;
		public static final int emotion_jk_cn_text = 0x7f0c010d;
		public static final int emotion_jy_cn = 0x7f0c010e;
		public static final int emotion_jy_cn_text = 0x7f0c010f;
		public static final int emotion_kb_cn = 0x7f0c0110;
		public static final int emotion_kb_cn_text = 0x7f0c0111;
		public static final int emotion_kl_cn = 0x7f0c0112;
		public static final int emotion_kl_cn_text = 0x7f0c0113;
		public static final int emotion_ll_cn = 0x7f0c0114;
		public static final int emotion_ll_cn_text = 0x7f0c0115;
		public static final int emotion_qd_cn = 0x7f0c0116;
		public static final int emotion_qd_cn_text = 0x7f0c0117;
		public static final int emotion_qh_cn = 0x7f0c0118;
		public static final int emotion_qh_cn_text = 0x7f0c0119;
		public static final int emotion_qq_cn = 0x7f0c011a;
		public static final int emotion_qq_cn_text = 0x7f0c011b;
		public static final int emotion_rb_cn = 0x7f0c011c;
		public static final int emotion_rb_cn_text = 0x7f0c011d;
		public static final int emotion_se_cn = 0x7f0c011e;
		public static final int emotion_se_cn_text = 0x7f0c011f;
		public static final int emotion_tx_cn = 0x7f0c0120;
		public static final int emotion_tx_cn_text = 0x7f0c0121;
		public static final int emotion_xu_cn = 0x7f0c0122;
		public static final int emotion_xu_cn_text = 0x7f0c0123;
		public static final int emotion_yun_cn = 0x7f0c0124;
		public static final int emotion_yun_cn_text = 0x7f0c0125;
		public static final int enter_11tel = 0x7f0c0126;
		public static final int enter_16newpwd = 0x7f0c0127;
		public static final int enter_alert = 0x7f0c0128;
		public static final int enter_allinfo = 0x7f0c0129;
		public static final int enter_bridgenum = 0x7f0c012a;
		public static final int enter_buynum = 0x7f0c012b;
		public static final int enter_buynum_rt = 0x7f0c012c;
		public static final int enter_card = 0x7f0c012d;
		public static final int enter_cmname = 0x7f0c012e;
		public static final int enter_code = 0x7f0c012f;
		public static final int enter_code_four = 0x7f0c0130;
		public static final int enter_confirm = 0x7f0c0131;
		public static final int enter_confirm2 = 0x7f0c0132;
		public static final int enter_confpwd = 0x7f0c0133;
		public static final int enter_count = 0x7f0c0134;
		public static final int enter_email = 0x7f0c0135;
		public static final int enter_fangwei = 0x7f0c0136;
		public static final int enter_fconfirm = 0x7f0c0137;
		public static final int enter_feedback = 0x7f0c0138;
		public static final int enter_fname = 0x7f0c0139;
		public static final int enter_fushu = 0x7f0c013a;
		public static final int enter_gets = 0x7f0c013b;
		public static final int enter_gname = 0x7f0c013c;
		public static final int enter_gpwd = 0x7f0c013d;
		public static final int enter_group_name = 0x7f0c013e;
		public static final int enter_groupname = 0x7f0c013f;
		public static final int enter_impcha = 0x7f0c0140;
		public static final int enter_liantel = 0x7f0c0141;
		public static final int enter_mcode = 0x7f0c0142;
		public static final int enter_money = 0x7f0c0143;
		public static final int enter_mpwd = 0x7f0c0144;
		public static final int enter_msisdn = 0x7f0c0145;
		public static final int enter_name = 0x7f0c0146;
		public static final int enter_namepwd = 0x7f0c0147;
	}
}
