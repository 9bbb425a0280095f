package com.drateno.libs.drateno_libs_share;

public final class R {
	private R() {
	}
	public static final class drawable {
		public static final int drateno_sdk_share_icon_facebook = 0x7f02013e;
		public static final int drateno_sdk_share_icon_instagram = 0x7f02013f;
		public static final int drateno_sdk_share_icon_qq = 0x7f020140;
		public static final int drateno_sdk_share_icon_qzon = 0x7f020141;
		public static final int drateno_sdk_share_icon_sinaweibo = 0x7f020142;
		public static final int drateno_sdk_share_icon_twitter = 0x7f020143;
		public static final int drateno_sdk_share_icon_wechat = 0x7f020144;
		public static final int drateno_sdk_share_icon_wechatmoments = 0x7f020145;
		private drawable() {}
	}
}
