package com.game.base.lib;

public final class R {
    private R() { }
    public static final class layout {
        public static final int lm_webgame_layout = 2131296262;

	private layout() { }
    }

    public static final class id {
        public static final int lm_bg_iv = 2131165257;
        public static final int lm_webview = 2131165258;

	private id() { }
    }

    public static final class drawable {
        public static final int dx_splash = 2131099648;

	private drawable() { }
    }
}
