package com.drateno.libs.drateno_libs_adapter;

public final class R {
	private R() {
	}

	public static final class color {
		public static final int transparent = 0x7f0c006c;
		public static final int drateno_cashier_color_text = 0x7f0c00b1;
		
		private color() {}
	}
	public static final class drawable {
		public static final int drateno_4_olgame_loading_bg_common = 0x7f020113;
		public static final int drateno_4_olgame_loading_common = 0x7f020114;
		public static final int drateno_logo = 0x7f020132;
		public static final int drateno_sdk_cashier_bg = 0x7f020135;
		public static final int drateno_sdk_cashier_exit = 0x7f020136;
		
		private drawable() {}
	}
	public static final class string {
		public static final int drateno_string_company_name = 0x7f0600df;
		public static final int drateno_string_dialog_btn_no = 0x7f0600e0;
		public static final int drateno_string_dialog_btn_yes = 0x7f0600e1;
		public static final int drateno_string_dialog_exit_message = 0x7f0600e2;
		public static final int drateno_string_dialog_tips_wait = 0x7f0600e3;
		public static final int drateno_string_message_error_login_input_length = 0x7f0600eb;
		public static final int drateno_string_message_not_network = 0x7f0600ec;
		public static final int drateno_string_message_pay_nosms_tocmcc = 0x7f0600ed;
		public static final int drateno_string_message_pay_nosms_tothirdpay = 0x7f0600ee;
		public static final int drateno_string_message_pay_wechat_noinstall = 0x7f0600ef;
		private string() {}
	}
	public static final class style {
		public static final int Theme_Transparent = 0x7f070111;
		public static final int dialog = 0x7f070177;
		private style() {}
	}
}
