package com.bravemex.android.core;

public final class R {
public static final class id {
                public static final int btnClose=0x7f09000c;
                public static final int btn_capture=0x7f090005;
                public static final int camera_preview=0x7f090004;
                public static final int content=0x7f09000b;
                public static final int hdpi=0x7f090000;
                public static final int ldpi=0x7f090001;
                public static final int mdpi=0x7f090002;
                public static final int pull_to_refresh_header=0x7f09000d;
                public static final int pull_to_refresh_image=0x7f09000f;
                public static final int pull_to_refresh_progress=0x7f09000e;
                public static final int pull_to_refresh_text=0x7f090010;
                public static final int pull_to_refresh_updated_at=0x7f090011;
                public static final int xhdpi=0x7f090003;
}
public static final class drawable {
                public static final int btn_check_off=0x7f020002;
                public static final int btn_check_off_pressed=0x7f020003;
                public static final int btn_check_on=0x7f020004;
                public static final int btn_checkbox=0x7f020005;
                public static final int ic_check_off=0x7f020011;
                public static final int ic_check_on=0x7f020012;
                public static final int ic_close=0x7f020013;
                public static final int ic_launcher=0x7f020014;
                public static final int ic_launcher_res=0x7f020015;
                public static final int ic_pull_to_refresh_arrow=0x7f020017;
                public static final int ic_pulltorefresh_arrow=0x7f020018;
                public static final int ic_radio_off=0x7f020019;
                public static final int ic_radio_on=0x7f02001a;
                public static final int loading_blue=0x7f02001e;
                public static final int loading_blue_1=0x7f02001f;
                public static final int loading_blue_10=0x7f020020;
                public static final int loading_blue_11=0x7f020021;
                public static final int loading_blue_12=0x7f020022;
                public static final int loading_blue_2=0x7f020023;
                public static final int loading_blue_3=0x7f020024;
                public static final int loading_blue_4=0x7f020025;
                public static final int loading_blue_5=0x7f020026;
                public static final int loading_blue_6=0x7f020027;
                public static final int loading_blue_7=0x7f020028;
                public static final int loading_blue_8=0x7f020029;
                public static final int loading_blue_9=0x7f02002a;
                public static final int selector_checkbox=0x7f02002c;
                public static final int selector_list_checkbox=0x7f02002d;
                public static final int selector_list_radio=0x7f02002e;
                public static final int selector_radio=0x7f02002f;
                public static final int text_box_border_selector=0x7f020031;
}
public static final class string {
                public static final int app_name=0x7f060000;
                public static final int label_capture=0x7f060001;
                public static final int label_desc=0x7f060003;
                public static final int label_title=0x7f060002;
                public static final int pull_to_refresh_pull_label=0x7f060004;
                public static final int pull_to_refresh_refreshing_label=0x7f060006;
                public static final int pull_to_refresh_release_label=0x7f060005;
                public static final int pull_to_refresh_tap_label=0x7f060007;
}
public static final class attr {
        public static final int defaultSrc=0x7f010000;
        public static final int inDensity=0x7f010002;
        public static final int url=0x7f010001;
}
public static final class layout {
                public static final int camera_preview=0x7f030000;
                public static final int pop_up_screen=0x7f030003;
                public static final int pull_to_refresh_header=0x7f030004;
}
public static final class anim {
                public static final int slide_in_bottom=0x7f040000;
                public static final int slide_in_left=0x7f040001;
                public static final int slide_in_right=0x7f040002;
                public static final int slide_in_top=0x7f040003;
                public static final int slide_out_bottom=0x7f040004;
                public static final int slide_out_left=0x7f040005;
                public static final int slide_out_right=0x7f040006;
                public static final int slide_out_top=0x7f040007;
}
public static final class styleable {
      public static final int[] AsyncImageView={
                      0x7f010000, 0x7f010001, 0x7f010002
      };
        public static final int AsyncImageView_defaultSrc=0;
        public static final int AsyncImageView_url=1;
        public static final int AsyncImageView_inDensity=2;
        };
}
