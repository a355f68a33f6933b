/*
 * Holds fixed integer arrays, each paired with named index constants, grouped by a component name
 * such as Panel or SlidingMenu. An index constant named Group_item gives the position of that
 * item's entry inside the array named Group, so Panel_handle = 2 selects the third entry of Panel.
 * The values are plain constants with no behaviour, and code that reads them must pair each array
 * with its own group's indexes. An index is valid only while it stays below its array's length,
 * and moving any array entry changes what that group's index constants point to.
 */
package com.zalvafen.tyikan;

/**
 * Declared final so it cannot be subclassed; it only scopes the nested Styleable class.
 */
public final class StyleableIds {
    /**
     * Static nested class holding every array and index constant, referenced as
     * StyleableIds.Styleable.Panel or StyleableIds.Styleable.Panel_handle.
     */
    public static final class Styleable {

        /**
         * Nine entries, so the CircleFlowIndicator_ indexes must stay within 0 to 8. The constants
         * are listed alphabetically by name, not in array order, so read each value rather than
         * its line position.
         */
        public static final int[]  CircleFlowIndicator    = { 2130772007, 2130772008, 2130772009,
                2130772010, 2130772011, 2130772012, 2130772013, 2130772014,
                2130772015              };
        /**
         * Example: activeColor is 0 and picks the first entry, while activeRadius is 8 and picks
         * the ninth, which is the last.
         */
        public static final int CircleFlowIndicator_activeColor         = 0;
        public static final int CircleFlowIndicator_activeRadius        = 8;
        public static final int CircleFlowIndicator_activeType          = 6;
        public static final int CircleFlowIndicator_centered            = 3;
        public static final int CircleFlowIndicator_circleSeparation    = 7;
        public static final int CircleFlowIndicator_fadeOut             = 4;
        public static final int CircleFlowIndicator_inactiveColor       = 1;
        public static final int CircleFlowIndicator_inactiveType        = 5;
        public static final int CircleFlowIndicator_radius              = 2;

        /**
         * Each of these six arrays has a single entry, so each matching index constant below is 0.
         */
        public static final int[]  DefaultButton          = { 2130772031 };
        public static final int[]  DefaultDialog          = { 2130772030 };
        public static final int[]  DefaultEditText        = { 2130772032 };
        public static final int[]  DefaultGridView        = { 2130772028 };
        public static final int[]  DefaultListView        = { 2130772029 };
        public static final int[]  DefaultScrollView      = { 2130772033 };
        /**
         * Any value other than 0 would index past the end of its one-entry array.
         */
        public static final int DefaultButton_defaultButtonStyle        = 0;
        public static final int DefaultDialog_defaultDialogStyle        = 0;
        public static final int DefaultEditText_defaultEditTextStyle    = 0;
        public static final int DefaultGridView_defaultGridViewStyle    = 0;
        public static final int DefaultListView_defaultListViewStyle    = 0;
        public static final int DefaultScrollView_defaultScrollViewStyle = 0;

        /**
         * Three entries, and the ImageText_ indexes run 0, 2, 1 in listing order: imageTextSrc
         * reads the second entry and imageTextColor the third.
         */
        public static final int[]  ImageText              = { 2130771976, 2130771977, 2130771978 };
        public static final int ImageText_imageText                     = 0;
        public static final int ImageText_imageTextColor                = 2;
        public static final int ImageText_imageTextSrc                  = 1;

        /**
         * Eight entries, indexed 0 to 7 by the Panel_ constants, with each position used once.
         */
        public static final int[]  Panel                  = { 2130771979, 2130771980, 2130771981,
                2130771982, 2130771983, 2130771984, 2130771985, 2130771986 };
        public static final int Panel_animationDuration                 = 0;
        public static final int Panel_closedHandle                      = 7;
        public static final int Panel_content                           = 3;
        public static final int Panel_handle                            = 2;
        public static final int Panel_linearFlying                      = 4;
        public static final int Panel_openedHandle                      = 6;
        public static final int Panel_position                          = 1;
        public static final int Panel_weight                            = 5;

        /**
         * Eight entries, indexed 0 to 7. RoundProgressBar_max is 5, so it reads the sixth entry
         * and not the last.
         */
        public static final int[]  RoundProgressBar        = { 2130771968, 2130771969,
                2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975 };
        public static final int RoundProgressBar_max                    = 5;
        public static final int RoundProgressBar_roundColor             = 0;
        public static final int RoundProgressBar_roundProgressColor     = 1;
        public static final int RoundProgressBar_roundWidth             = 2;
        public static final int RoundProgressBar_styles                 = 7;
        public static final int RoundProgressBar_textColors             = 3;
        public static final int RoundProgressBar_textIsDisplayable      = 6;
        public static final int RoundProgressBar_textSizes              = 4;

        /**
         * Fourteen entries, the largest custom group here. The SlidingMenu_ indexes use each
         * position from 0 to 13 exactly once, from mode at 0 to selectorDrawable at 13.
         */
        public static final int[]  SlidingMenu             = { 2130771992, 2130771993, 2130771994,
                2130771995, 2130771996, 2130771997, 2130771998,
                2130771999, 2130772000, 2130772001, 2130772002, 2130772003,
                2130772004, 2130772005              };
        public static final int SlidingMenu_behindOffset                = 3;
        public static final int SlidingMenu_behindScrollScale           = 5;
        public static final int SlidingMenu_behindWidth                 = 4;
        public static final int SlidingMenu_fadeDegree                  = 11;
        public static final int SlidingMenu_fadeEnabled                 = 10;
        public static final int SlidingMenu_mode                        = 0;
        public static final int SlidingMenu_selectorDrawable            = 13;
        public static final int SlidingMenu_selectorEnabled             = 12;
        public static final int SlidingMenu_shadowDrawable              = 8;
        public static final int SlidingMenu_shadowWidth                 = 9;
        public static final int SlidingMenu_touchModeAbove              = 6;
        public static final int SlidingMenu_touchModeBehind             = 7;
        public static final int SlidingMenu_viewAbove                   = 1;
        public static final int SlidingMenu_viewBehind                  = 2;

        /**
         * Eleven entries, covered by TitleFlowIndicator_ indexes 0 to 10, from titlePadding at 0
         * to customTypeface at 10.
         */
        public static final int[]  TitleFlowIndicator      = { 2130772016, 2130772017, 2130772018,
                2130772019, 2130772020, 2130772021, 2130772022, 2130772023,
                2130772024, 2130772025, 2130772026              };
        public static final int TitleFlowIndicator_clipPadding          = 1;
        public static final int TitleFlowIndicator_customTypeface       = 10;
        public static final int TitleFlowIndicator_footerColor          = 8;
        public static final int TitleFlowIndicator_footerLineHeight     = 7;
        public static final int TitleFlowIndicator_footerTriangleHeight = 9;
        public static final int TitleFlowIndicator_selectedBold         = 3;
        public static final int TitleFlowIndicator_selectedColor        = 2;
        public static final int TitleFlowIndicator_selectedSize         = 4;
        public static final int TitleFlowIndicator_textColor            = 5;
        public static final int TitleFlowIndicator_textSize             = 6;
        public static final int TitleFlowIndicator_titlePadding         = 0;

        /**
         * Unlike the other groups, this array lists fifteen Android framework attributes from
         * android.R.attr, so its values come from the platform rather than being written here.
         */
        public static final int[]  TwoWayListView          = { android.R.attr.scrollbarSize, android.R.attr.scrollbarThumbHorizontal,
                android.R.attr.scrollbarThumbVertical, android.R.attr.scrollbarTrackHorizontal,
                android.R.attr.scrollbarTrackVertical, android.R.attr.scrollbarAlwaysDrawHorizontalTrack,
                android.R.attr.scrollbarAlwaysDrawVerticalTrack, android.R.attr.scrollbarStyle,
                android.R.attr.orientation, android.R.attr.scrollbars, android.R.attr.listSelector,
                android.R.attr.drawSelectorOnTop, android.R.attr.choiceMode,
                android.R.attr.scrollbarFadeDuration, android.R.attr.scrollbarDefaultDelayBeforeFade              };
        /**
         * Each index names the framework attribute at its position. For example, choiceMode = 12
         * counts from scrollbarSize at 0 to android.R.attr.choiceMode at 12, and inserting or
         * reordering an attribute above it would shift these indexes.
         */
        public static final int TwoWayListView_android_choiceMode       = 12;
        public static final int TwoWayListView_android_drawSelectorOnTop = 11;
        public static final int TwoWayListView_android_listSelector     = 10;
        public static final int TwoWayListView_android_orientation      = 8;
        public static final int TwoWayListView_android_scrollbarAlwaysDrawHorizontalTrack = 5;
        public static final int TwoWayListView_android_scrollbarAlwaysDrawVerticalTrack = 6;
        public static final int TwoWayListView_android_scrollbarDefaultDelayBeforeFade = 14;
        public static final int TwoWayListView_android_scrollbarFadeDuration = 13;
        public static final int TwoWayListView_android_scrollbarSize    = 0;
        public static final int TwoWayListView_android_scrollbarStyle   = 7;
        public static final int TwoWayListView_android_scrollbarThumbHorizontal = 1;
        public static final int TwoWayListView_android_scrollbarThumbVertical = 2;
        public static final int TwoWayListView_android_scrollbarTrackHorizontal = 3;
        public static final int TwoWayListView_android_scrollbarTrackVertical = 4;
        public static final int TwoWayListView_android_scrollbars       = 9;

        /**
         * Single entry, read with ViewFlow_sidebuffer = 0.
         */
        public static final int[]  ViewFlow               = { 2130772006 };
        public static final int ViewFlow_sidebuffer                     = 0;

        public static final int[]  ViewPagerIndicator     = { 2130772027 };
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 0;

        /**
         * The index comes before its array, which has no effect because neither initializer reads
         * the other. circleImg has one entry, so the index is 0.
         */
        public static final int circleImg_isCircle                      = 0;
        public static final int[]  circleImg              = { 2130771991 };

        /**
         * info has one entry, read with info_style = 0.
         */
        public static final int[]  info                   = { 2130771987 };
        public static final int info_style                              = 0;

        /**
         * These indexes point into the three-entry silpinfo array declared after them: bgon is 0,
         * bgoff is 1 and slipbtn is 2.
         */
        public static final int silpinfo_bgoff                          = 1;
        public static final int silpinfo_bgon                           = 0;
        public static final int silpinfo_slipbtn                        = 2;
        public static final int[]  silpinfo               = { 2130771988, 2130771989, 2130771990 };
    }
}
