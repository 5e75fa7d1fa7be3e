package com.zalvovio.twilightbutterflyinteractive;

public final class R {
    public static final class array {
        public static final int background_static=0x7f060000;
        public static final int background_tailing=0x7f060001;
        public static final int background_pendulum=0x7f060002;
        public static final int back_gravity_direction=0x7f060003;
        public static final int back_gravity_power=0x7f060004;
        public static final int back_wind_direction=0x7f060005;
        public static final int back_wind_power=0x7f060006;
        public static final int spriteFrames=0x7f060007;
        public static final int spriteSize=0x7f060008;
        public static final int trajectoryRandom=0x7f06000a;
        public static final int frameDelay=0x7f06000b;
        public static final int gravityDirection=0x7f06000c;
        public static final int gravityPower=0x7f06000d;
        public static final int windDirection=0x7f06000e;
        public static final int windPower=0x7f06000f;
        public static final int objectNumber=0x7f060010;
        public static final int listNames=0x7f060011;
        public static final int typesOfAnimationsKeys=0x7f060012;
        public static final int periodsKeys=0x7f060013;
        public static final int gravityDirectionKeys=0x7f060014;
        public static final int windDirectionKeys=0x7f060015;
        public static final int listValues=0x7f060016;
        public static final int imageValues=0x7f060017;
        public static final int spritePosition=0x7f060009;
    }
    public static final class attr {
        public static final int entryImages=0x7f010000;
    }
    public static final class drawable {
        public static final int launcher=0x7f020000;
    }
    public static final class id {
        public static final int promotion_web_view=0x7f080000;
        public static final int image=0x7f080001;
        public static final int check=0x7f080002;
        public static final int socs_web_view=0x7f080003;
        public static final int preview_button=0x7f080004;
        public static final int settings_button=0x7f080005;
        public static final int rate_button=0x7f080006;
        public static final int about_button=0x7f080007;
        public static final int exit_button=0x7f080008;
        public static final int apps_web_view=0x7f080009;
        public static final int seekBarPrefUnitsRight=0x7f08000a;
        public static final int seekBarPrefValue=0x7f08000b;
        public static final int seekBarPrefUnitsLeft=0x7f08000c;
        public static final int seekBarPrefBarContainer=0x7f08000d;
        public static final int seekBarPrefSeekBar=0x7f08000e;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int listitem=0x7f030001;
        public static final int main=0x7f030002;
        public static final int seek_bar_preference=0x7f030003;
    }
    public static final class raw {
        public static final int sound1=0x7f050000;
        public static final int sound2=0x7f050001;
        public static final int sound3=0x7f050002;
        public static final int sound4=0x7f050003;
        public static final int sound5=0x7f050004;
    }
    public static final class styleable {
        public static final int ImageListPreference_entryImages=0;
        public static final int[] ImageListPreference = new int[]{
            0x7f010000
        };
    }
    public static final class string {
        public static final int app_name=0x7f070000;
        public static final int app_desc=0x7f070001;
        public static final int name=0x7f070002;
        public static final int category=0x7f070003;
        public static final int preview=0x7f070004;
        public static final int settings=0x7f070005;
        public static final int rate=0x7f070006;
        public static final int news=0x7f070007;
        public static final int exit=0x7f070008;
        public static final int sounds_category=0x7f070009;
        public static final int sounds_enable=0x7f07000a;
        public static final int volume_level=0x7f07000b;
        public static final int adjust_volume_level=0x7f07000c;
        public static final int bubbles_category=0x7f07000d;
        public static final int bubbles_enable=0x7f07000e;
        public static final int bubbles_number=0x7f07000f;
        public static final int adjust_bubbles_number=0x7f070010;
        public static final int backgrounds=0x7f070011;
        public static final int favorite_background=0x7f070012;
        public static final int message_description=0x7f070013;
        public static final int wallpaperName=0x7f070014;
        public static final int wallpaperDescription=0x7f070015;
        public static final int sounds_enabled=0x7f070016;
        public static final int animations_enabled=0x7f070017;
        public static final int animations_number=0x7f070018;
        public static final int adjust_animations_number=0x7f070019;
        public static final int adjust_backgrounds=0x7f07001a;
        public static final int gallery_dynamic=0x7f07001b;
        public static final int transition=0x7f07001c;
        public static final int periodicity=0x7f07001d;
    }
    public static final class xml {
        public static final int scene=0x7f040000;
        public static final int settings=0x7f040001;
    }
}
