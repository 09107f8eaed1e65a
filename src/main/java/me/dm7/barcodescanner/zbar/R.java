package me.dm7.barcodescanner.zbar;

public final class R
{
    private R() {
    }
    
    public static final class attr
    {
        public static final int borderAlpha = 2130903092;
        public static final int borderColor = 2130903093;
        public static final int borderLength = 2130903094;
        public static final int borderWidth = 2130903095;
        public static final int cornerRadius = 2130903133;
        public static final int finderOffset = 2130903152;
        public static final int laserColor = 2130903175;
        public static final int laserEnabled = 2130903176;
        public static final int maskColor = 2130903234;
        public static final int roundedCorner = 2130903259;
        public static final int shouldScaleToFill = 2130903266;
        public static final int squaredFinder = 2130903275;
        
        private attr() {
        }
    }
    
    public static final class color
    {
        public static final int viewfinder_border = 2131034200;
        public static final int viewfinder_laser = 2131034201;
        public static final int viewfinder_mask = 2131034202;
        
        private color() {
        }
    }
    
    public static final class integer
    {
        public static final int viewfinder_border_length = 2131296261;
        public static final int viewfinder_border_width = 2131296262;
        
        private integer() {
        }
    }
    
    public static final class styleable
    {
        public static final int[] BarcodeScannerView;
        public static final int BarcodeScannerView_borderAlpha = 0;
        public static final int BarcodeScannerView_borderColor = 1;
        public static final int BarcodeScannerView_borderLength = 2;
        public static final int BarcodeScannerView_borderWidth = 3;
        public static final int BarcodeScannerView_cornerRadius = 4;
        public static final int BarcodeScannerView_finderOffset = 5;
        public static final int BarcodeScannerView_laserColor = 6;
        public static final int BarcodeScannerView_laserEnabled = 7;
        public static final int BarcodeScannerView_maskColor = 8;
        public static final int BarcodeScannerView_roundedCorner = 9;
        public static final int BarcodeScannerView_shouldScaleToFill = 10;
        public static final int BarcodeScannerView_squaredFinder = 11;
        
        static {
            BarcodeScannerView = new int[] { 2130903092, 2130903093, 2130903094, 2130903095, 2130903133, 2130903152, 2130903175, 2130903176, 2130903234, 2130903259, 2130903266, 2130903275 };
        }
        
        private styleable() {
        }
    }
}
