package com.gartevex.sip.support;

public final class ResourceIds {
    
    /**
     * Raw file resources category, holds id's of files placed in res/raw/
     */
    public static final class RawIds {
        /**
         * These ids must equal those generated for the files in res/raw.
         */
        public static final int linphonerc_factory = 2131099648;
        public static final int onhold = 2131099649;
        public static final int ring = 2131099650;
        public static final int ringback = 2131099651;
        public static final int rootca = 2131099652;
    }
}
