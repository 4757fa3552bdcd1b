package com.draveto.nocropper;

public final class R {
    public static final class attr {
        public static final int grid_color = 2130903193;
        public static final int grid_opacity = 2130903194;
        public static final int grid_thickness = 2130903195;
        public static final int padding_color = 2130903294;
    }
    public static final class string {
        public static final int app_name = 2131492911;
    }
    public static final class styleable {
        public static final int CropperView_grid_color = 0;
        public static final int CropperView_grid_opacity = 1;
        public static final int CropperView_grid_thickness = 2;
        public static final int CropperView_padding_color = 3;
        public static final int[] CropperView = {
                R.attr.grid_color, R.attr.grid_opacity, R.attr.grid_thickness,
                R.attr.padding_color};
    }
}
