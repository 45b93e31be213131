package com.zenvinor;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f040004;
        public static final int blue=0x7f040000;
        public static final int blue_dark=0x7f040001;
        public static final int grey=0x7f040005;
        public static final int text_color=0x7f040002;
        public static final int white=0x7f040003;
    }
    public static final class drawable {
        public static final int ab_bg_black=0x7f020007;
        public static final int help4=0x7f020000;
        public static final int ic_launcher=0x7f020001;
        public static final int ic_user=0x7f020002;
        public static final int loading=0x7f020003;
        public static final int template=0x7f020004;
        public static final int user1=0x7f020005;
        public static final int user2=0x7f020006;
    }
    public static final class id {
        public static final int SurfaceView01=0x7f050001;
        public static final int action_bar_title=0x7f050000;
        public static final int dont_look_like_you=0x7f05000d;
        public static final int home_layout=0x7f050009;
        public static final int image=0x7f050011;
        public static final int list=0x7f05000a;
        public static final int media_url=0x7f050012;
        public static final int menu=0x7f050013;
        public static final int menuList=0x7f050006;
        public static final int menu_drawable=0x7f050007;
        public static final int menu_item_text=0x7f050008;
        public static final int ok=0x7f050005;
        public static final int select=0x7f050004;
        public static final int selfie_preview=0x7f05000b;
        public static final int shot=0x7f050003;
        public static final int template=0x7f050002;
        public static final int time=0x7f050010;
        public static final int user_icon=0x7f05000f;
        public static final int username=0x7f05000c;
        public static final int username_area=0x7f05000e;
    }
    public static final class layout {
        public static final int actionbar=0x7f030000;
        public static final int activity_main=0x7f030001;
        public static final int help=0x7f030002;
        public static final int menu_dialog=0x7f030003;
        public static final int menu_row=0x7f030004;
        public static final int results=0x7f030005;
        public static final int twin_row=0x7f030006;
    }
    public static final class string {
        public static final int actionbar_title_no_face_found=0x7f06000e;
        public static final int actionbar_title_no_twins_found=0x7f06000f;
        public static final int app_name=0x7f060000;
        public static final int buy=0x7f060017;
        public static final int buy_premium_version=0x7f060016;
        public static final int connection_error_please_try_again=0x7f060005;
        public static final int creating_collage=0x7f06001f;
        public static final int don_t_look_like_you_=0x7f06000c;
        public static final int download=0x7f06002a;
        public static final int download_collage=0x7f060022;
        public static final int download_completed=0x7f060011;
        public static final int error_creating_collage=0x7f060027;
        public static final int found_=0x7f060014;
        public static final int help=0x7f060013;
        public static final int image_download=0x7f060026;
        public static final int label_main=0x7f060001;
        public static final int label_results=0x7f060002;
        public static final int menu=0x7f060010;
        public static final int no=0x7f060018;
        public static final int no_face_on_photo_=0x7f060008;
        public static final int no_front=0x7f060029;
        public static final int no_one_loooks_like_you=0x7f06001d;
        public static final int no_twins_found_=0x7f060009;
        public static final int or=0x7f060028;
        public static final int people_who_may_looks_like_you_=0x7f060021;
        public static final int please_wait_5_10_seconds_=0x7f060004;
        public static final int please_wait_a_few_seconds=0x7f060020;
        public static final int public_collage_insta=0x7f060023;
        public static final int publish_on_instagram=0x7f06000d;
        public static final int saved_to=0x7f060012;
        public static final int search_for_twins=0x7f060003;
        public static final int select_clearly_face_photo_=0x7f06000b;
        public static final int select_selfie=0x7f060007;
        public static final int send_collage=0x7f060024;
        public static final int share_collage=0x7f060025;
        public static final int shot=0x7f06001a;
        public static final int shoting_error_select_image_from_gallery=0x7f060019;
        public static final int tips=0x7f06001b;
        public static final int to_get_better_results=0x7f06001c;
        public static final int try_to_search_again=0x7f06001e;
        public static final int try_to_upload_different_photos=0x7f06000a;
        public static final int upload_selfie=0x7f060006;
        public static final int you_have_exceeded_free_version_limits=0x7f060015;
    }
}
