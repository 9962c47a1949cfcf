/*
 * Builds colour palettes asynchronously from 23 bundled images at startup and keeps them in a
 * shared static list. An integer id is mapped to a palette by taking it modulo the list size.
 * Lookups can run before generation finishes: getSwatchForID then returns null, while
 * getGeneralPaletteForID builds a palette from the first image on the spot. The list fills in
 * callback order, so its order and size can change while generation is still running.
 */
package in.mineto.learnaptandroid.coremodule.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.graphics.Palette;

import in.mineto.learnaptandroid.coremodule.R;

import java.util.ArrayList;
import java.util.List;

public class ForTrainerPalette {

    /**
     * Replaced by each initiatePalettes call and filled later by the generation callbacks; it
     * stays null until initiatePalettes has run.
     */
    static List<Palette> generalPaletteList;
    /**
     * One-shot flag, so printAllColors filters the list only on its first call.
     */
    static boolean isPrinted = false;

    public static void initiatePalettes(Context context) {

        List<Drawable> paletteImageList = new ArrayList<>();
        generalPaletteList = new ArrayList<>();

        // If one lookup throws, the images added before it are still processed and the later ones
        // are skipped.
        try {
            paletteImageList.add(context.getResources().getDrawable(R.drawable.p0));
            paletteImageList.add(context.getResources().getDrawable(R.drawable.p1));
            paletteImageList.add(context.getResources().getDrawable(R.drawable.p2));
            paletteImageList.add(context.getResources().getDrawable(R.drawable.p3));
            paletteImageList.add(context.getResources().getDrawable(R.drawable.p4));
            paletteImageList.add(context.getResources().getDrawable(R.drawable.p5));
            paletteImageList.add(context.getResources().getDrawable(R.drawable.p6));
            paletteImageList.add(context.getResources().getDrawable(R.drawable.p7));
            paletteImageList.add(context.getResources().getDrawable(R.drawable.p8));
            paletteImageList.add(context.getResources().getDrawable(R.drawable.p9));
            paletteImageList.add(context.getResources().getDrawable(R.drawable.p10));
            paletteImageList.add(context.getResources().getDrawable(R.drawable.p11));
            paletteImageList.add(context.getResources().getDrawable(R.drawable.p12));
            paletteImageList.add(context.getResources().getDrawable(R.drawable.p13));
            paletteImageList.add(context.getResources().getDrawable(R.drawable.p14));
            paletteImageList.add(context.getResources().getDrawable(R.drawable.p15));
            paletteImageList.add(context.getResources().getDrawable(R.drawable.p16));
            paletteImageList.add(context.getResources().getDrawable(R.drawable.p17));
            paletteImageList.add(context.getResources().getDrawable(R.drawable.p18));
            paletteImageList.add(context.getResources().getDrawable(R.drawable.p19));
            paletteImageList.add(context.getResources().getDrawable(R.drawable.p20));
            paletteImageList.add(context.getResources().getDrawable(R.drawable.p21));
            paletteImageList.add(context.getResources().getDrawable(R.drawable.p22));
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (int i = 0; i < paletteImageList.size(); i++) {
            // Each drawable must be a BitmapDrawable; any other type throws ClassCastException out
            // of this loop during application startup.
            Bitmap bitmap = ((BitmapDrawable) paletteImageList.get(i)).getBitmap();
            Palette.Builder builder = Palette.from(bitmap);
            builder.generate(new Palette.PaletteAsyncListener() {
                @Override
                public void onGenerated(Palette palette) {
                    // Only palettes with at least one swatch and a muted swatch are kept, so a
                    // MUTED lookup on a stored palette does not return null.
                    if (palette != null && palette.getMutedSwatch() != null && palette.getSwatches().size() != 0)
                        generalPaletteList.add(palette);
                }
            });
        }

    }

    /**
     * The id must be zero or more: Java's % keeps the sign, so id -1 gives index -1 and get
     * throws; id 50 with 23 palettes gives index 4.
     */
    public static Palette.Swatch getSwatchForID(int id, SwatchType type) {
        // Returns null while no palette has been generated, so callers must handle a null swatch.
        if (generalPaletteList.isEmpty())
            return null;
        int index = id % generalPaletteList.size();
        switch (type) {
            case MUTED:
                return generalPaletteList.get(index).getMutedSwatch();
            case VIBRANT:
                return generalPaletteList.get(index).getVibrantSwatch();
            case DARK_MUTED:
                return generalPaletteList.get(index).getDarkMutedSwatch();
            case DARK_VIBRANT:
                return generalPaletteList.get(index).getDarkVibrantSwatch();
            case LIGHT_MUTED:
                return generalPaletteList.get(index).getLightMutedSwatch();
            case LIGHT_VIBRANT:
                return generalPaletteList.get(index).getLightVibrantSwatch();
            default:
                return generalPaletteList.get(index).getMutedSwatch();
        }
    }

    public static Palette getGeneralPaletteForID(int id) {
        // Runs the one-time filter on the first call, even if generation is still in progress.
        printAllColors();
        // While the asynchronous generation has not filled the list, the first image's palette is
        // made on the spot.
        if (generalPaletteList.isEmpty())
            return Palette.from(((BitmapDrawable) ForTrainerApplication.getInstance().getResources().getDrawable(R.drawable.p0)).getBitmap()).generate();
        // The index depends on the current size: id 50 gives 10 with 20 palettes loaded but 4 once
        // all 23 are in.
        int index = id % generalPaletteList.size();
        return generalPaletteList.get(index);
    }

    /**
     * Removes palettes without a muted swatch in a single pass, then sets the flag so it never
     * runs again.
     */
    private static void printAllColors() {
        if (!isPrinted) {
            for (Palette palette : generalPaletteList) {
                if (palette.getMutedSwatch() == null)
                    generalPaletteList.remove(palette);
            }
            isPrinted = true;
        }
    }

    /**
     * One constant for each of the six swatch getters that getSwatchForID calls on Palette.
     */
    enum SwatchType {
        MUTED, VIBRANT, DARK_MUTED, DARK_VIBRANT, LIGHT_MUTED, LIGHT_VIBRANT
    }

}
