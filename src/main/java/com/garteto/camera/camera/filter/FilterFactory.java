/*
 * Builds GPUImage-based camera filters by position: a static list fixes the order of filter types,
 * createFilter looks up the type at a given index and sends it to a per-type builder, and most
 * builders load a shader from the app's assets and hand it, with image or stream textures read
 * from the same assets, to a new filter object. getFilterNames returns display strings in the same
 * count and order as that list, so a position in one is a valid num for createFilter. The list is
 * filled once when the class loads, and each builder call reads its assets again.
 */
package com.garteto.camera.camera.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telroto.cloudcamera.china.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.a_2;
import jp.co.cyberagent.android.gpuimage.c;
import jp.co.cyberagent.android.gpuimage.e;
import jp.co.cyberagent.android.gpuimage.f;
import jp.co.cyberagent.android.gpuimage.g;
import jp.co.cyberagent.android.gpuimage.i;
import jp.co.cyberagent.android.gpuimage.j;
import jp.co.cyberagent.android.gpuimage.k;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * 滤镜工厂
 */

public class FilterFactory {
    /**
     * Shared, static ordering of filter types; a position in this list is the num that
     * createFilter accepts. It is written only by initFilters.
     */
    private static List<FilterType> filters = new ArrayList<FilterType>();

    static {
        // Runs once when the class is initialized, so the list is populated before any static
        // method here can read it.
        initFilters();
    }

    /**
     * Returns a new array of 18 localized strings on each call, one per entry of filters and in
     * the same order: index 0 pairs with NORMAL, index 5 with BLOOM, index 17 with MOCHA. Adding
     * or reordering a type in initFilters needs the matching change here, or names and filters
     * drift apart.
     */
    public static String[] getFilterNames(final Context context) {
        return new String[] { context.getString(R.string.camera_filter_original),
                context.getString(R.string.camera_filter_ambient),
                context.getString(R.string.camera_filter_summer),
                context.getString(R.string.camera_filter_sunset),
                context.getString(R.string.camera_filter_fresh),
                context.getString(R.string.camera_filter_beautiful),
                context.getString(R.string.camera_filter_delicious),
                context.getString(R.string.camera_filter_country),
                context.getString(R.string.camera_filter_dawn),
                context.getString(R.string.camera_filter_moonlight),
                context.getString(R.string.camera_filter_romantic),
                context.getString(R.string.camera_filter_noir),
                context.getString(R.string.camera_filter_transfer),
                context.getString(R.string.camera_filter_soft),
                context.getString(R.string.camera_filter_glamorous),
                context.getString(R.string.camera_filter_instant),
                context.getString(R.string.camera_filter_colorful),
                context.getString(R.string.camera_filter_mocha) };
    }

    /**
     * Clears before adding so that a second call rebuilds the same 18 entries instead of appending
     * duplicates. BEAUTY and BEAUTY2 are not added, so createFilter cannot reach their builders by
     * index, though those builders can still be called directly.
     */
    private static void initFilters() {
        filters.clear();
        filters.add(FilterType.NORMAL);
        filters.add(FilterType.SUNRISE);
        filters.add(FilterType.SUMMER);
        filters.add(FilterType.SUNSET);
        filters.add(FilterType.FRESH);
        filters.add(FilterType.BLOOM);
        filters.add(FilterType.YUMMY);
        filters.add(FilterType.COUNTRY);
        filters.add(FilterType.SUNSHINE);
        filters.add(FilterType.MOONLIGHT);
        filters.add(FilterType.ROMANCE);
        filters.add(FilterType.B_W);
        filters.add(FilterType.RETRO);
        filters.add(FilterType.TENDER);
        filters.add(FilterType.ANTIQUE);
        filters.add(FilterType.MEMORY);
        filters.add(FilterType.COLORFUL);
        filters.add(FilterType.MOCHA);
    }

    /**
     * Maps a list position to a new filter: num is looked up in filters and the resulting type
     * picks a builder. For example, num 5 gives BLOOM and so createBloomFilter. A num below 0 or
     * above 17 makes ArrayList.get throw IndexOutOfBoundsException before the switch runs; nothing
     * here clamps it.
     */
    public static c createFilter(final Context context, int num) {
        FilterType type = filters.get(num);
        c filter;
        switch (type) {
        case NORMAL:
            filter = createNormalFilter(context);
            break;
        case BEAUTY:
            filter = createBeautyFilter(context);
            break;
        case BEAUTY2:
            filter = createBeauty2Filter(context);
            break;
        case RETRO:
            filter = createRetroFilter(context);
            break;
        case B_W:
            filter = createBWFilter(context);
            break;
        case MOCHA:
            filter = createMochaFilter(context);
            break;
        case SUNRISE:
            filter = createSunriseFilter(context);
            break;
        case SUMMER:
            filter = createSummerFilter(context);
            break;
        case FRESH:
            filter = createFreshFilter(context);
            break;
        case YUMMY:
            filter = createYummyFilter(context);
            break;
        case COUNTRY:
            filter = createCountryFilter(context);
            break;
        case ROMANCE:
            filter = createRomanceFilter(context);
            break;
        case SUNSET:
            filter = createSunsetFilter(context);
            break;
        case TENDER:
            filter = createTenderFilter(context);
            break;
        case MOONLIGHT:
            filter = createMoonlightFilter(context);
            break;
        case ANTIQUE:
            filter = createAntiqueFilter(context);
            break;
        case SUNSHINE:
            filter = createSunshineFilter(context);
            break;
        case BLOOM:
            filter = createBloomFilter(context);
            break;
        case MEMORY:
            filter = createMemoryFilter(context);
            break;
        case COLORFUL:
            filter = createColorfulFilter(context);
            break;
        // Every current FilterType constant has its own case above, so this fallback to the plain
        // shader applies only to constants added later without a case.
        default:
            filter = createNormalFilter(context);
            break;
        }
        return filter;
    }

    public static c createNormalFilter(final Context context) {
        // The shader text comes from the given asset path, and the filter receives only that
        // source, with no textures.
        String shader = GPUImageFilter.loadShader("filter/Normal/Shader_Normal.fsh", context);
        return new c(shader);
    }

    public static c createBeauty2Filter(final Context context) {
        // Unlike the asset-based builders, the shader source comes from a call on g rather than
        // from a file, and context is not used.
        String shader = g.a(4);
        return new g(shader, 5.0f);
    }

    public static c createBeautyFilter(final Context context) {
        // Neither context nor any shader or texture is used; a_2 is built with its no-argument
        // constructor.
        return new a_2();
    }

    /**
     * Pattern shared by most builders below: load the shader, construct the filter with it, then
     * pass images read from assets. If an image cannot be opened or decoded, loadBitmap yields
     * null, and that null is passed on unchanged.
     */
    public static c createSunriseFilter(final Context context) {
        String shader = GPUImageFilter.loadShader("filter/Sunrise/Shader_Sunrise.fsh", context);
        k filter = new k(shader);
        filter.e(loadBitmap(context, "filter/Sunrise/map.png"));
        return filter;
    }

    public static c createSummerFilter(final Context context) {
        String shader = GPUImageFilter.loadShader("filter/Summer/Shader_Summer.fsh", context);
        j filter = new j(shader);
        filter.e(loadBitmap(context, "filter/Summer/map.png"));
        filter.d(loadBitmap(context, "filter/Summer/gradient_map.png"));
        return filter;
    }

    public static c createSunsetFilter(final Context context) {
        String shader = GPUImageFilter.loadShader("filter/Sunset/Shader_Sunset.fsh", context);
        f filter = new f(shader);
        // The three images go to e, d and b in that order; the pairing of path to call is fixed
        // only by these lines, so swapping paths changes which call gets which image.
        filter.e(loadBitmap(context, "filter/Sunset/blackboard.png"));
        filter.d(loadBitmap(context, "filter/Sunset/overlay_map.png"));
        filter.b(loadBitmap(context, "filter/Sunset/map.png"));
        return filter;
    }

    public static c createFreshFilter(final Context context) {
        String shader = GPUImageFilter.loadShader("filter/Fresh/Shader_Fresh.fsh", context);
        k filter = new k(shader);
        filter.e(loadBitmap(context, "filter/Fresh/map.png"));
        return filter;
    }

    public static c createBloomFilter(final Context context) {
        String shader = GPUImageFilter.loadShader("filter/Bloom/Shader_Bloom.fsh", context);
        i filter = new i(shader);
        // d is called twice here: first with an InputStream from openAsset and then with a Bitmap,
        // which Java resolves to two different overloads of d by argument type. The stream is
        // handed over still open.
        filter.d(openAsset(context, "filter/Bloom/metal.pkm"));
        filter.d(loadBitmap(context, "filter/Bloom/soft_light_map.png"));
        filter.b(loadBitmap(context, "filter/Bloom/map.png"));
        filter.a(loadBitmap(context, "filter/Bloom/overlay_map.png"));
        filter.c(loadBitmap(context, "filter/Bloom/color_shift_map.png"));

        return filter;
    }

    public static c createYummyFilter(final Context context) {
        String shader = GPUImageFilter.loadShader("filter/Yummy/Shader_Yummy.fsh", context);
        j filter = new j(shader);
        filter.e(loadBitmap(context, "filter/Yummy/map.png"));
        filter.d(loadBitmap(context, "filter/Yummy/vignette_map.png"));
        return filter;
    }

    public static c createCountryFilter(final Context context) {
        String shader = GPUImageFilter.loadShader("filter/Country/Shader_Country.fsh", context);
        k filter = new k(shader);
        filter.e(loadBitmap(context, "filter/Country/map.png"));
        return filter;
    }

    public static c createSunshineFilter(final Context context) {
        String shader = GPUImageFilter.loadShader("filter/Sunshine/Shader_Sunshine.fsh", context);
        i filter = new i(shader);
        // Five images, each passed to its own call in the order e, d, b, a, c; createMemoryFilter
        // uses the same five calls in the same order.
        filter.e(loadBitmap(context, "filter/Sunshine/curves_map.png"));
        filter.d(loadBitmap(context, "filter/Sunshine/overlay_map.png"));
        filter.b(loadBitmap(context, "filter/Sunshine/vignette_map.png"));
        filter.a(loadBitmap(context, "filter/Sunshine/blowout_map.png"));
        filter.c(loadBitmap(context, "filter/Sunshine/earlybird_map.png"));
        return filter;
    }

    public static c createMoonlightFilter(final Context context) {
        String shader = GPUImageFilter.loadShader("filter/Moonlight/Shader_Moonlight.fsh", context);
        j filter = new j(shader);
        // As in Bloom, d first takes an InputStream and then a Bitmap, two overloads chosen by
        // argument type.
        filter.d(openAsset(context, "filter/Moonlight/blowout.pkm"));
        filter.d(loadBitmap(context, "filter/Moonlight/map.png"));
        return filter;
    }

    public static c createRomanceFilter(final Context context) {
        String shader = GPUImageFilter.loadShader("filter/Romance/Shader_Romance.fsh", context);
        f filter = new f(shader);
        filter.e(loadBitmap(context, "filter/Romance/vignette.png"));
        filter.d(loadBitmap(context, "filter/Romance/soft_light.png"));
        filter.b(loadBitmap(context, "filter/Romance/map.png"));
        return filter;
    }

    public static c createBWFilter(final Context context) {
        // The ampersand is part of the asset folder and file names and is passed through verbatim.
        String shader = GPUImageFilter.loadShader("filter/B&W/Shader_B&W.fsh", context);
        k filter = new k(shader);
        filter.e(loadBitmap(context, "filter/B&W/map.png"));
        return filter;
    }

    public static c createRetroFilter(final Context context) {
        String shader = GPUImageFilter.loadShader("filter/Retro/Shader_Retro.fsh", context);
        k filter = new k(shader);
        filter.e(loadBitmap(context, "filter/Retro/map.png"));
        return filter;
    }

    public static c createTenderFilter(final Context context) {
        String shader = GPUImageFilter.loadShader("filter/Tender/Shader_Tender.fsh", context);
        k filter = new k(shader);
        filter.e(loadBitmap(context, "filter/Tender/map.png"));
        return filter;
    }

    public static c createAntiqueFilter(final Context context) {
        String shader = GPUImageFilter.loadShader("filter/Antique/Shader_Antique.fsh", context);
        i filter = new i(shader);
        filter.e(loadBitmap(context, "filter/Antique/vignette_map.png"));
        // Streams and bitmaps are interleaved: c and b each receive one InputStream and one
        // Bitmap, resolved to separate overloads by argument type.
        filter.c(openAsset(context, "filter/Antique/metal.pkm"));
        filter.b(loadBitmap(context, "filter/Antique/soft_light_map.png"));
        filter.b(openAsset(context, "filter/Antique/edge_burn.pkm"));
        filter.c(loadBitmap(context, "filter/Antique/curves_map.png"));
        return filter;
    }

    public static c createMemoryFilter(final Context context) {
        String shader = GPUImageFilter.loadShader("filter/Memory/Shader_Memory.fsh", context);
        i filter = new i(shader);
        filter.e(loadBitmap(context, "filter/Memory/map.png"));
        filter.d(loadBitmap(context, "filter/Memory/blowout_map.png"));
        filter.b(loadBitmap(context, "filter/Memory/contrast_map.png"));
        filter.a(loadBitmap(context, "filter/Memory/luma_map.png"));
        filter.c(loadBitmap(context, "filter/Memory/screen_map.png"));
        return filter;
    }

    public static c createColorfulFilter(final Context context) {
        String shader = GPUImageFilter.loadShader("filter/Colorful/Shader_Colorful.fsh", context);
        e filter = new e(shader);
        filter.e(loadBitmap(context, "filter/Colorful/map.png"));
        filter.d(loadBitmap(context, "filter/Colorful/gradient_map.png"));
        filter.b(loadBitmap(context, "filter/Colorful/soft_light_map.png"));
        // b receives a Bitmap on the line above and an InputStream here, two overloads chosen by
        // argument type.
        filter.b(openAsset(context, "filter/Colorful/metal.pkm"));
        return filter;
    }

    public static c createMochaFilter(final Context context) {
        String shader = GPUImageFilter.loadShader("filter/Mocha/Shader_Mocha.fsh", context);
        k filter = new k(shader);
        filter.e(loadBitmap(context, "filter/Mocha/map.png"));
        return filter;
    }

    /**
     * Returns the opened asset stream, or null if opening throws IOException, which is only
     * printed. The stream is not closed here, so the receiver of the return value holds it open.
     */
    private static InputStream openAsset(final Context context, final String fileName) {
        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return is;
    }

    /**
     * Opens and decodes an image asset, returning null when the asset cannot be opened or
     * BitmapFactory cannot decode it. The stream is closed in finally whether or not decoding
     * succeeded, and a failure while closing is only printed.
     */
    private static Bitmap loadBitmap(final Context context, final String fileName) {
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

}
