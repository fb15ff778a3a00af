package com.prilarel.app;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int tb_accent = 2131034887;

        public static int tb_accent_dim = 2131034888;

        public static int tb_bg = 2131034889;

        public static int tb_border = 2131034890;

        public static int tb_border_soft = 2131034891;

        public static int tb_danger = 2131034892;

        public static int tb_dim = 2131034893;

        public static int tb_mention = 2131034894;

        public static int tb_mention_bg = 2131034895;

        public static int tb_mention_me = 2131034896;

        public static int tb_mention_me_bg = 2131034897;

        public static int tb_muted = 2131034898;

        public static int tb_online = 2131034899;

        public static int tb_panel = 2131034900;

        public static int tb_panel_alt = 2131034901;

        public static int tb_quote_bg = 2131034902;

        public static int tb_quote_text = 2131034903;

        public static int tb_scrim = 2131034904;

        public static int tb_scrim_soft = 2131034905;

        public static int tb_surface = 2131034906;

        public static int tb_surface2 = 2131034907;

        public static int tb_text = 2131034908;

        public static int white = 2131034911;
    }

    public static final class drawable {
        private drawable() {}

        public static int bg_call_icon = 2131165305;

        public static int bg_input = 2131165306;

        public static int ic_attach = 2131165321;

        public static int ic_audio = 2131165322;

        public static int ic_call = 2131165323;

        public static int ic_camera = 2131165330;

        public static int ic_close = 2131165333;

        public static int ic_delete = 2131165334;

        public static int ic_download = 2131165335;

        public static int ic_edit = 2131165336;

        public static int ic_flip_camera = 2131165337;

        public static int ic_invite = 2131165338;

        public static int ic_leave_call = 2131165340;

        public static int ic_leave_server = 2131165341;

        public static int ic_members = 2131165345;

        public static int ic_mic_off = 2131165346;

        public static int ic_mic_on = 2131165347;

        public static int ic_plus = 2131165352;

        public static int ic_present = 2131165353;

        public static int ic_send = 2131165355;

        public static int ic_settings = 2131165356;

        public static int ic_text_channel = 2131165357;

        public static int ic_video = 2131165358;

        public static int ic_voice_channel = 2131165359;
    }

    public static final class id {
        private id() {}

        public static int addFriendBtn = 2131230791;

        public static int callBtn = 2131230830;

        public static int callHeader = 2131230833;

        public static int callStep = 2131230835;

        public static int callControls = 2131230832;

        public static int videoGrid = 2131231286;

        public static int camBtn = 2131230836;

        public static int cameraSelect = 2131230837;

        public static int audioSelect = 2131230805;

        public static int videoQualitySelect = 2131231287;

        public static int mirrorChk = 2131231038;

        public static int fillChk = 2131230926;

        public static int stereoChk = 2131231222;

        public static int micBtn = 2131231032;

        public static int micGain = 2131231033;

        public static int micMeter = 2131231035;

        public static int micGainVal = 2131231034;

        public static int hostBtn = 2131230963;

        public static int joinInput = 2131230981;

        public static int joinBtn = 2131230980;

        public static int callCode = 2131230831;

        public static int copyBtn = 2131230868;

        public static int shareBtn = 2131231186;

        public static int status = 2131231220;

        public static int stayConnected = 2131231221;

        public static int leaveBtn = 2131230987;

        public static int lobbyStep = 2131230996;

        public static int avatarPreview = 2131230811;

        public static int meAvatar = 2131231026;

        public static int setAvatarBtn = 2131231180;

        public static int meNick = 2131231027;

        public static int mePanel = 2131231028;

        public static int settingsBtn = 2131231181;

        public static int settingsLink = 2131231182;

        public static int settingsVersion = 2131231184;

        public static int updateBtn = 2131231282;

        public static int messages = 2131231031;

        public static int replyBar = 2131231136;

        public static int replyBarText = 2131231137;

        public static int replyCancel = 2131231138;

        public static int scroll = 2131231156;

        public static int imgBtn = 2131230970;

        public static int input = 2131230975;

        public static int sendBtn = 2131231174;

        public static int groups = 2131230954;

        public static int newGroupBtn = 2131231080;

        public static int authTitle = 2131230806;

        public static int versionBadge = 2131231284;

        public static int logoutBtn = 2131230997;

        public static int nickBtn = 2131231083;

        public static int settingsPanel = 2131231183;

        public static int serverLabel = 2131231175;

        public static int serverUrl = 2131231176;

        public static int saveBtn = 2131231150;

        public static int groupsTitle = 2131230955;

        public static int providerNote = 2131231132;

        public static int resetBtn = 2131231142;

        public static int joinServerBtn = 2131230982;

        public static int nickStep = 2131231085;

        public static int nickInput = 2131231084;

        public static int settingsWho = 2131231185;

        public static int servers = 2131231177;

        public static int newServerBtn = 2131231081;

        public static int serversTitle = 2131231179;

        public static int friends = 2131230942;

        public static int friendsTitle = 2131230943;

        public static int requests = 2131231140;

        public static int serversHeader = 2131231178;

        public static int requestsHeader = 2131231141;

        public static int friendNick = 2131230941;

        public static int dot = 2131230896;

        public static int submit = 2131231226;

        public static int password = 2131231120;

        public static int error = 2131230919;

        public static int volumes = 2131231296;

        public static int toggle = 2131231263;

        public static int members = 2131231029;

        public static int addMemberBtn = 2131230792;

        public static int groupName = 2131230951;

        public static int flipBtn = 2131230937;

        public static int nick = 2131231082;
    }

    public static final class layout {
        private layout() {}

        public static int activity_chat = 2131427356;

        public static int activity_group_chat = 2131427357;

        public static int activity_home = 2131427358;

        public static int activity_login = 2131427359;

        public static int activity_main = 2131427360;

        public static int activity_settings = 2131427361;
    }

    public static final class string {
        private string() {}

        public static int accept = 2131623963;

        public static int add = 2131623964;

        public static int add_friend = 2131623965;

        public static int app_name = 2131623967;

        public static int audio_source = 2131623969;

        public static int call_code = 2131623976;

        public static int camera = 2131623984;

        public static int connected = 2131623989;

        public static int connecting = 2131623990;

        public static int cont = 2131623991;

        public static int copy = 2131623992;

        public static int create_account = 2131623994;

        public static int crop_video_to_fill = 2131623995;

        public static int decline = 2131623996;

        public static int disconnected = 2131623997;

        public static int enter_nickname = 2131623998;

        public static int friends = 2131624007;

        public static int groups = 2131624008;

        public static int have_account = 2131624009;

        public static int host_call = 2131624011;

        public static int image = 2131624013;

        public static int join = 2131624015;

        public static int join_with_code = 2131624016;

        public static int leave = 2131624017;

        public static int log_in = 2131624018;

        public static int log_out = 2131624019;

        public static int message_hint = 2131624058;

        public static int mic_level = 2131624059;

        public static int mirror_my_video = 2131624060;

        public static int mirror_note = 2131624061;

        public static int need_account = 2131624124;

        public static int nickname = 2131624125;

        public static int no_friends = 2131624126;

        public static int nobody_else = 2131624127;

        public static int password = 2131624128;

        public static int profile_picture = 2131624134;

        public static int provider_sign_in_note = 2131624135;

        public static int register = 2131624136;

        public static int registration_closed = 2131624137;

        public static int requests = 2131624138;

        public static int save = 2131624139;

        public static int send = 2131624144;

        public static int server_hint = 2131624145;

        public static int server_note = 2131624146;

        public static int server_settings = 2131624147;

        public static int server_url = 2131624148;

        public static int set_picture = 2131624149;

        public static int settings = 2131624150;

        public static int sign_in = 2131624153;

        public static int spotlight_hint = 2131624154;

        public static int transmit_stereo = 2131624156;

        public static int use_default = 2131624157;

        public static int video_call = 2131624158;

        public static int video_quality = 2131624159;

        public static int volumes = 2131624160;

        public static int waiting = 2131624161;
    }

    public static final class style {
        private style() {}

        public static int CallIcon = 2131689759;

        public static int HeaderAction = 2131689763;

        public static int HeaderIcon = 2131689764;

        public static int TbButton = 2131689878;

        public static int TbButtonPrimary = 2131689879;

        public static int TbInput = 2131689880;

        public static int Theme_TakeBack = 2131690106;
    }

    public static final class xml {
        private xml() {}

        public static int network_security_config = 2131820545;
    }
}
