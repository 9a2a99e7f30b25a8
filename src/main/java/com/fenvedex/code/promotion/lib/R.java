package com.fenvedex.code.promotion.lib;

public final class R {
    public static final class drawable {
        public static final int icon_temp = 0x7f02005e;
    }
}
