package com.streamaxia.publisher;

public final class R {
    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034131;
        public static final int abc_allow_stacked_button_bar = 2131034132;
        public static final int abc_config_actionMenuItemAllCaps = 2131034133;
        public static final int isTablet = 2131034137;
    }

    public static final class raw {
        public static final int amaro = 2131755009;
        public static final int antique = 2131755032;
        public static final int beauty = 2131755034;
        public static final int blackcat = 2131755037;
        public static final int brannan = 2131755039;
        public static final int brightness = 2131755040;
        public static final int brooklyn = 2131755042;
        public static final int calm = 2131755043;
        public static final int constrast = 2131755084;
        public static final int cool = 2131755086;
        public static final int crayon = 2131755091;
        public static final int earlybird = 2131755093;
        public static final int emerald = 2131755096;
        public static final int evergreen = 2131755097;
        public static final int exposure = 2131755098;
        public static final int fragment = 2131755101;
        public static final int freud = 2131755102;
        public static final int healthy = 2131755109;
        public static final int hefe = 2131755110;
        public static final int hudson = 2131755111;
        public static final int hue = 2131755112;
        public static final int inkwell = 2131755114;
        public static final int kevin_new = 2131755116;
        public static final int latte = 2131755118;
        public static final int lomo = 2131755119;
        public static final int lookup = 2131755120;
        public static final int n1977 = 2131755122;
        public static final int nashville = 2131755123;
        public static final int nostalgia = 2131755126;
        public static final int pixar = 2131755129;
        public static final int rise = 2131755136;
        public static final int romance = 2131755137;
        public static final int sakura = 2131755138;
        public static final int saturation = 2131755139;
        public static final int sharpen = 2131755142;
        public static final int sierra = 2131755144;
        public static final int sketch = 2131755147;
        public static final int skinwhiten = 2131755148;
        public static final int streamaxiapublic = 2131755150;
        public static final int suger_tablets = 2131755151;
        public static final int sunrise = 2131755152;
        public static final int sunset = 2131755153;
        public static final int sutro = 2131755155;
        public static final int sweets = 2131755156;
        public static final int tender = 2131755159;
        public static final int toaster2_filter_shader = 2131755160;
        public static final int valencia = 2131755162;
        public static final int vertex = 2131755163;
        public static final int vertex_sharpen = 2131755164;
        public static final int walden = 2131755167;
        public static final int warm = 2131755168;
        public static final int whitecat = 2131755169;
        public static final int xproii_filter_shader = 2131755170;
    }
}
