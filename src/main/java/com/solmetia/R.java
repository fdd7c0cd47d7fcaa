package com.solmetia;

public final class R {
    public static final class anim {
        public static final int left_in=0x7f040002;
        public static final int left_out=0x7f040003;
        public static final int right_in=0x7f040004;
        public static final int right_out=0x7f040005;
    }
    public static final class color {
        public static final int black=0x7f09001d;
        public static final int gray=0x7f09001b;
        public static final int possible_result_points=0x7f090020;
        public static final int purple=0x7f09001a;
        public static final int red=0x7f09001f;
        public static final int result_view=0x7f090021;
        public static final int viewfinder_frame=0x7f090022;
        public static final int viewfinder_laser=0x7f090023;
        public static final int viewfinder_mask=0x7f090024;
        public static final int white=0x7f09001c;
        public static final int yellow=0x7f09001e;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f06001b;
        public static final int activity_vertical_margin=0x7f06001c;
    }
    public static final class drawable {
        public static final int f_static_000=0x7f020017;
        public static final int f_static_001=0x7f020018;
        public static final int f_static_002=0x7f020019;
        public static final int f_static_003=0x7f02001a;
        public static final int f_static_004=0x7f02001b;
        public static final int f_static_005=0x7f02001c;
        public static final int f_static_006=0x7f02001d;
        public static final int f_static_009=0x7f02001e;
        public static final int f_static_010=0x7f02001f;
        public static final int f_static_011=0x7f020020;
        public static final int f_static_012=0x7f020021;
        public static final int f_static_013=0x7f020022;
        public static final int f_static_014=0x7f020023;
        public static final int f_static_015=0x7f020024;
        public static final int f_static_017=0x7f020025;
        public static final int f_static_018=0x7f020026;
        public static final int f_static_019=0x7f020027;
        public static final int f_static_020=0x7f020028;
        public static final int home_bright_point=0x7f02002b;
        public static final int home_dark_point=0x7f02002c;
        public static final int ic_hotword=0x7f02003d;
        public static final int ic_launcher=0x7f020040;
        public static final int ic_loading_04=0x7f020043;
        public static final int mic=0x7f020077;
        public static final int mic_run=0x7f020078;
        public static final int mic_run1=0x7f020079;
        public static final int mic_run2=0x7f02007a;
        public static final int mic_run3=0x7f02007b;
        public static final int mic_run4=0x7f02007c;
        public static final int qian_point=0x7f02007f;
        public static final int search_text9=0x7f020086;
        public static final int shen_point=0x7f02008a;
    }
    public static final class id {
        public static final int action_settings=0x7f070135;
        public static final int auto_focus=0x7f070006;
        public static final int btn=0x7f070058;
        public static final int btn_cancel_scan=0x7f070090;
        public static final int captureLayout1=0x7f070035;
        public static final int decode=0x7f070007;
        public static final int decode_failed=0x7f070008;
        public static final int decode_succeeded=0x7f070009;
        public static final int encode_failed=0x7f07000a;
        public static final int encode_succeeded=0x7f07000b;
        public static final int faceFlipper=0x7f070131;
        public static final int fpl_focusPic=0x7f070056;
        public static final int gridImage=0x7f070091;
        public static final int hotWordView1=0x7f070057;
        public static final int itemlayout_item=0x7f070005;
        public static final int iv_add_contact=0x7f070003;
        public static final int iv_image=0x7f07008d;
        public static final int iv_subtract_contact=0x7f070004;
        public static final int launch_product_query=0x7f07000c;
        public static final int ll_face=0x7f070134;
        public static final int ll_point=0x7f0700d9;
        public static final int micRunIv=0x7f070099;
        public static final int myGridView=0x7f070133;
        public static final int pagePoint=0x7f070132;
        public static final int pointImageView=0x7f0700df;
        public static final int preview_view=0x7f07008e;
        public static final int quit=0x7f07000d;
        public static final int restart_preview=0x7f07000e;
        public static final int return_scan_result=0x7f07000f;
        public static final int rl_focusPic=0x7f0700d7;
        public static final int search_book_contents_failed=0x7f070010;
        public static final int search_book_contents_succeeded=0x7f070011;
        public static final int viewfinder_view=0x7f07008f;
        public static final int vp_focusPic=0x7f0700d8;
    }
    public static final class layout {
        public static final int activity_c=0x7f030000;
        public static final int activity_main=0x7f030009;
        public static final int camera=0x7f030016;
        public static final int chat_grid_item=0x7f030017;
        public static final int dialog_void=0x7f03001b;
        public static final int layout_focuspic=0x7f030028;
        public static final int point_image_layout=0x7f030030;
        public static final int template_focuspic_item=0x7f030035;
        public static final int widget_face_history_layout=0x7f030052;
        public static final int widget_face_layout=0x7f030053;
        public static final int widget_face_selector=0x7f030054;
    }
    public static final class menu {
        public static final int main=0x7f0b0000;
    }
    public static final class raw {
        public static final int beep=0x7f050000;
    }
    public static final class string {
        public static final int action_settings=0x7f080090;
        public static final int app_name=0x7f08008f;
        public static final int hello_world=0x7f080091;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a0023;
        public static final int AppTheme=0x7f0a0024;
    }
}
