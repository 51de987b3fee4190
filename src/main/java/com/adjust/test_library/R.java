package com.adjust.test_library;

public final class R {

    public static final class string {
        public static final int app_name = 0x7f0c001b;

        private string() {}
    }

    private R() {}
}
