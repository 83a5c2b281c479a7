/*
 * Builds image filters for the GPU pipeline from a filter type constant, using one large switch
 * inside a single static method. Most branches either return one filter made directly or through
 * GPUImageFilterCreator, or add stages in order to a local list and wrap them in a
 * GPUImageFilterGroup. Many branches load curve, map, lookup or texture assets by path through the
 * passed Context, so calling this can do asset I/O. A set of local scratch values (three float
 * arrays, a PointF and the list) is created fresh on every call. Cases change those values in
 * place between constructor calls, so the order of statements inside a case matters.
 */
package org.cyvirix.instafilter.filter.gpu;

import android.content.Context;
import android.graphics.PointF;

import g.a_2;

import java.io.IOException;
import java.util.LinkedList;

import org.cyvirix.instafilter.GPUAdjustRange;
import org.cyvirix.instafilter.filter.gpu.adjust.GPUImageBrightnessFilter;
import org.cyvirix.instafilter.filter.gpu.adjust.GPUImageContrastFilter;
import org.cyvirix.instafilter.filter.gpu.adjust.GPUImageExposureFilter;
import org.cyvirix.instafilter.filter.gpu.adjust.GPUImageGammaFilter;
import org.cyvirix.instafilter.filter.gpu.adjust.GPUImageGaussianBlurSimpleFilter;
import org.cyvirix.instafilter.filter.gpu.adjust.GPUImageHighlightShadowFilter;
import org.cyvirix.instafilter.filter.gpu.adjust.GPUImageHueFilter;
import org.cyvirix.instafilter.filter.gpu.adjust.GPUImageLevelsFilter;
import org.cyvirix.instafilter.filter.gpu.adjust.GPUImageNewVibranceFilter;
import org.cyvirix.instafilter.filter.gpu.adjust.GPUImageRGBFilter;
import org.cyvirix.instafilter.filter.gpu.adjust.GPUImageSaturationFilter;
import org.cyvirix.instafilter.filter.gpu.adjust.GPUImageSharpenFilter;
import org.cyvirix.instafilter.filter.gpu.adjust.GPUImageSoftLightFilter;
import org.cyvirix.instafilter.filter.gpu.adjust.GPUImageWhiteBalanceFilter;
import org.cyvirix.instafilter.filter.gpu.blend.GPUImageAddBlendFilter;
import org.cyvirix.instafilter.filter.gpu.blend.GPUImageChromaKeyBlendFilter;
import org.cyvirix.instafilter.filter.gpu.blend.GPUImageColorBlendFilter;
import org.cyvirix.instafilter.filter.gpu.blend.GPUImageColorBurnBlendFilter;
import org.cyvirix.instafilter.filter.gpu.blend.GPUImageColorDodgeBlendFilter;
import org.cyvirix.instafilter.filter.gpu.blend.GPUImageDarkenBlendFilter;
import org.cyvirix.instafilter.filter.gpu.blend.GPUImageDifferenceBlendFilter;
import org.cyvirix.instafilter.filter.gpu.blend.GPUImageDissolveBlendFilter;
import org.cyvirix.instafilter.filter.gpu.blend.GPUImageDivideBlendFilter;
import org.cyvirix.instafilter.filter.gpu.blend.GPUImageExclusionBlendFilter;
import org.cyvirix.instafilter.filter.gpu.blend.GPUImageHardLightBlendFilter;
import org.cyvirix.instafilter.filter.gpu.blend.GPUImageHueBlendFilter;
import org.cyvirix.instafilter.filter.gpu.blend.GPUImageLightenBlendFilter;
import org.cyvirix.instafilter.filter.gpu.blend.GPUImageLinearBurnBlendFilter;
import org.cyvirix.instafilter.filter.gpu.blend.GPUImageLuminosityBlendFilter;
import org.cyvirix.instafilter.filter.gpu.blend.GPUImageMapBlendFilter;
import org.cyvirix.instafilter.filter.gpu.blend.GPUImageMapSelfBlendFilter;
import org.cyvirix.instafilter.filter.gpu.blend.GPUImageMultiplyBlendFilter;
import org.cyvirix.instafilter.filter.gpu.blend.GPUImageNormalBlendFilter;
import org.cyvirix.instafilter.filter.gpu.blend.GPUImageOverlayBlendFilter;
import org.cyvirix.instafilter.filter.gpu.blend.GPUImageSaturationBlendFilter;
import org.cyvirix.instafilter.filter.gpu.blend.GPUImageScreenBlendFilter;
import org.cyvirix.instafilter.filter.gpu.blend.GPUImageSoftLightBlendFilter;
import org.cyvirix.instafilter.filter.gpu.blend.GPUImageSourceOverBlendFilter;
import org.cyvirix.instafilter.filter.gpu.blend.GPUImageSubtractBlendFilter;
import org.cyvirix.instafilter.filter.gpu.fade.GPUFadeBeautifullyFilter;
import org.cyvirix.instafilter.filter.gpu.fade.GPUFadeCoolHazeFilter;
import org.cyvirix.instafilter.filter.gpu.father.GPUImageFilter;
import org.cyvirix.instafilter.filter.gpu.father.GPUImageFilterGroup;
import org.cyvirix.instafilter.filter.gpu.film.Film18Filter;
import org.cyvirix.instafilter.filter.gpu.film.FilmBVolTemplateFilter;
import org.cyvirix.instafilter.filter.gpu.film.FilmCP12Filter;
import org.cyvirix.instafilter.filter.gpu.film.FilmCarinaFilter;
import org.cyvirix.instafilter.filter.gpu.film.FilmClassicBlueFilter;
import org.cyvirix.instafilter.filter.gpu.film.FilmCoolBreezeFilter;
import org.cyvirix.instafilter.filter.gpu.film.FilmCoolerFilter;
import org.cyvirix.instafilter.filter.gpu.film.FilmFreeSpiritFilter;
import org.cyvirix.instafilter.filter.gpu.film.FilmNightFate3Filter;
import org.cyvirix.instafilter.filter.gpu.film.FilmPaprikaFilter;
import org.cyvirix.instafilter.filter.gpu.film.FilmPremium31Filter;
import org.cyvirix.instafilter.filter.gpu.film.FilmRendezvousFilter;
import org.cyvirix.instafilter.filter.gpu.food.FoodAdjustToneCoolShadowsFilter;
import org.cyvirix.instafilter.filter.gpu.food.FoodCaliFilter;
import org.cyvirix.instafilter.filter.gpu.food.FoodIceFilter;
import org.cyvirix.instafilter.filter.gpu.newfilter.GPUImageColorBalanceFilter;
import org.cyvirix.instafilter.filter.gpu.newfilter.GPUImageGaussianBlurFilter;
import org.cyvirix.instafilter.filter.gpu.normal.GPUImage3x3ConvolutionFilter;
import org.cyvirix.instafilter.filter.gpu.normal.GPUImageABaoFilter;
import org.cyvirix.instafilter.filter.gpu.normal.GPUImageColorFilter;
import org.cyvirix.instafilter.filter.gpu.normal.GPUImageColorInvertFilter;
import org.cyvirix.instafilter.filter.gpu.normal.GPUImageEmbossFilter;
import org.cyvirix.instafilter.filter.gpu.normal.GPUImageGrayscaleFilter;
import org.cyvirix.instafilter.filter.gpu.normal.GPUImageLookupFilter;
import org.cyvirix.instafilter.filter.gpu.normal.GPUImageMonochromeFilter;
import org.cyvirix.instafilter.filter.gpu.normal.GPUImageNoFilter;
import org.cyvirix.instafilter.filter.gpu.normal.GPUImageOpacityFilter;
import org.cyvirix.instafilter.filter.gpu.normal.GPUImagePixelationFilter;
import org.cyvirix.instafilter.filter.gpu.normal.GPUImagePosterizeFilter;
import org.cyvirix.instafilter.filter.gpu.normal.GPUImageSepiaFilter;
import org.cyvirix.instafilter.filter.gpu.normal.GPUImageSobelEdgeDetection;
import org.cyvirix.instafilter.filter.gpu.normal.GPUImageToneCurveFilter;
import org.cyvirix.instafilter.filter.gpu.normal.GPUImageToneCurveMapFilter;
import org.cyvirix.instafilter.filter.gpu.retro.Retro17Filter;
import org.cyvirix.instafilter.filter.gpu.retro.RetroCVol8Filter;
import org.cyvirix.instafilter.filter.gpu.retro.RetroChestnutBrownFilter;
import org.cyvirix.instafilter.filter.gpu.retro.RetroDelicateBrownFilter;
import org.cyvirix.instafilter.filter.gpu.retro.RetroPremiumFilter;
import org.cyvirix.instafilter.filter.gpu.retro.RetroVintageFilter;
import org.cyvirix.instafilter.filter.gpu.scene.GPUImageSceneLevelControlFilter;
import org.cyvirix.instafilter.filter.gpu.scene.GPUImageSceneLowSaturationFilter;
import org.cyvirix.instafilter.filter.gpu.season.GPUSeasonAutumnGentleFilter;
import org.cyvirix.instafilter.filter.gpu.season.GPUSeasonAutumnPremiumFilter;
import org.cyvirix.instafilter.filter.gpu.season.GPUSeasonGloriousSpringBabyFilter;
import org.cyvirix.instafilter.filter.gpu.season.GPUSeasonSpringBlossomFilter;
import org.cyvirix.instafilter.filter.gpu.season.GPUSeasonSpringLightFilter;
import org.cyvirix.instafilter.filter.gpu.season.GPUSeasonSummerDayFilter;
import org.cyvirix.instafilter.filter.gpu.season.GPUSeasonSummerIndianFilter;
import org.cyvirix.instafilter.filter.gpu.season.GPUSeasonWinterIcedFilter;
import org.cyvirix.instafilter.filter.gpu.season.GPUSeasonWinterSnappyBabyFilter;
import org.cyvirix.instafilter.filter.gpu.season.GPUSeasonWinterSoftBrownFilter;
import org.cyvirix.instafilter.filter.gpu.sweet.GPUSweetPremiumFilter;
import org.cyvirix.instafilter.filter.gpu.sweet.GPUSweetRomanceFilter;
import org.cyvirix.instafilter.filter.gpu.sweet.GPUSweetRustyTintFilter;
import org.cyvirix.instafilter.filter.gpu.sweet.GPUSweetSoCoolFilter;
import org.cyvirix.instafilter.filter.gpu.tonewithblend.GPUImageToneCurveLuminosityBlendFilter;
import org.cyvirix.instafilter.filter.gpu.util.PS2GpuImageValueConversion;
import org.cyvirix.instafilter.filter.gpu.vignette.GPUImageVignetteBrightnessFilter;
import org.cyvirix.instafilter.filter.gpu.vignette.GPUImageVignetteColorFilter;
import org.cyvirix.instafilter.filter.gpu.vignette.GPUImageVignetteColorInvertFilter;
import org.cyvirix.instafilter.filter.gpu.vignette.GPUImageVignetteContrastFilter;
import org.cyvirix.instafilter.filter.gpu.vignette.GPUImageVignetteExposureFilter;
import org.cyvirix.instafilter.filter.gpu.vignette.GPUImageVignetteFilter;
import org.cyvirix.instafilter.filter.gpu.vignette.GPUImageVignetteGammaFilter;
import org.cyvirix.instafilter.filter.gpu.vignette.GPUImageVignetteGaussianBlurFilter;
import org.cyvirix.instafilter.filter.gpu.vignette.GPUImageVignetteGrayscaleFilter;
import org.cyvirix.instafilter.filter.gpu.vignette.GPUImageVignetteHueFilter;
import org.cyvirix.instafilter.filter.gpu.vignette.GPUImageVignetteMapSelfBlendFilter;
import org.cyvirix.instafilter.filter.gpu.vignette.GPUImageVignetteSharpenFilter;
import org.cyvirix.instafilter.filter.gpu.vignette.GPUImageVignetteToneCurveFilter;
import org.cyvirix.instafilter.filter.gpu.vignette.GPUImageVignetteToneCurveMapFilter;

/**
 * <b>功能描述 : </b>工厂类，根据GPUFilterType生成所需的Filter<br>
 */
public class GPUFilterFactory {

	/**
	 * Returns a new filter for the given type and builds a fresh object graph on every call. The
	 * context serves only as the source of asset files, passed on to the creator helpers or used
	 * directly through getAssets(). Results come in two shapes: a single filter (plain adjustment,
	 * curve, blend or dedicated class), or a GPUImageFilterGroup whose stages are the local list
	 * in insertion order. A type with no case ends in the default branch and throws
	 * IllegalStateException, so a new GPUFilterType constant must also get a case here.
	 */
	public static GPUImageFilter createFilterForType(final Context context, final GPUFilterType type) {
		// Scratch arrays for GPUImageColorBalanceFilter, which takes three float triples. All
		// three start at zero, so a case sets only the channels it changes and the rest stay zero.
		// Several cases pass the same array objects to more than one constructor and change
		// elements in between. Those sequences count on the constructor taking the values as they
		// are at call time, so check GPUImageColorBalanceFilter before you reorder such
		// statements.
		float[] rgb = {0f, 0f, 0f};
		float[] blackColor = {0f, 0f, 0f};
		// Starts as zeros like the other two arrays. Cases that set whiteColor elements do so just
		// before the constructor that should see them.
		float[] whiteColor = {0.0f, 0.0f, 0.0f};
		// The point passed to the vignette-style filters. Cases that want another position either
		// overwrite x and y on this object, or first assign a new PointF so that the object
		// already handed to an earlier filter keeps its coordinates.
		PointF defPointF = new PointF(0.5f,0.5f);
		// Stage list for grouped results. Entries are added in pipeline order and the list goes
		// straight into GPUImageFilterGroup, so moving an add call changes which stage sees which
		// input. A new list is made per call, so stages from one call never leak into another.
		LinkedList<GPUImageFilter> filter = new LinkedList<GPUImageFilter>();
		// Each branch ends in a return or a throw, so there is no fall-through between cases.
		// Locals declared inside a case, such as sceneLevelControlFilter or levelsFilter3, stay in
		// scope for the cases below it in the switch. Later cases assign and reuse them, so a
		// declaring case cannot be moved below its users without the code failing to compile.
		switch (type) {
		case TEST:
			// The shared list is passed as two arguments here while it is still empty. The result
			// of a_2.n is returned as is.
			return a_2.n(context, "filter/test/Fotor_yj.jpg", GPUImageToneCurveMapFilter.class, filter, filter);
		case NOFILTER:
			// Identity choice, with no assets and no parameters.
			return new GPUImageNoFilter();
		case ABAO:
			// A single two-input filter. The creator pairs a GPUImageLookupFilter with the
			// abao.png asset as its second input.
			return GPUImageFilterCreator.createFilterForTwoInputFilter(context, "filter/Dat/abao.png", GPUImageLookupFilter.class);
		case RIXI:
			// The lookup stage comes first and a brightness offset of -0.1 is applied to its
			// output. The two-element list becomes the group.
			filter.add(GPUImageFilterCreator.createFilterForTwoInputFilter(context, "filter/Dat/rixi.png", GPUImageLookupFilter.class));
			filter.add(new GPUImageBrightnessFilter(-0.1f));
			return new GPUImageFilterGroup(filter);
		case ABAO2:
			// A dedicated class that takes no assets, unlike ABAO, which builds a lookup filter
			// from a png.
			return new GPUImageABaoFilter();
		case F1:
			// F1 to F50 each load one ACV curve file whose number matches the case number, so F1
			// uses filter/a1.acv and F50 uses filter/a50.acv.
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/a1.acv");
		case F2:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/a2.acv");
		case F3:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/a3.acv");
		case F4:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/a4.acv");
		case F5:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/a5.acv");
		case F6:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/a6.acv");
		case F7:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/a7.acv");
		case F8:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/a8.acv");
		case F9:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/a9.acv");
		case F10:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/a10.acv");
		case F11:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/a11.acv");
		case F12:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/a12.acv");
		case F13:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/a13.acv");
		case F14:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/a14.acv");
		case F15:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/a15.acv");
		case F16:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/a16.acv");
		case F17:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/a17.acv");
		case F18:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/a18.acv");
		case F19:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/a19.acv");
		case F20:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/a20.acv");
		case F21:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/a21.acv");
		case F22:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/a22.acv");
		case F23:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/a23.acv");
		case F24:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/a24.acv");
		case F25:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/a25.acv");
		case F26:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/a26.acv");
		case F27:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/a27.acv");
		case F28:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/a28.acv");
		case F29:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/a29.acv");
		case F30:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/a30.acv");
		case F31:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/a31.acv");
		case F32:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/a32.acv");
		case F33:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/a33.acv");
		case F34:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/a34.acv");
		case F35:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/a35.acv");
		case F36:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/a36.acv");
		case F37:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/a37.acv");
		case F38:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/a38.acv");
		case F39:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/a39.acv");
		case F40:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/a40.acv");
		case F41:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/a41.acv");
		case F42:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/a42.acv");
		case F43:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/a43.acv");
		case F44:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/a44.acv");
		case F45:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/a45.acv");
		case F46:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/a46.acv");
		case F47:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/a47.acv");
		case F48:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/a48.acv");
		case F49:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/a49.acv");
		case F50:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/a50.acv");
		case F51:
			// F51 to F94 switch to DAT curve files whose index is the case number minus 50. F51
			// uses d1.dat, F60 uses d10.dat and F94 uses d44.dat. Adding F95 in this pattern would
			// mean d45.dat.
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/d1.dat");
		case F52:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/d2.dat");
		case F53:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/d3.dat");
		case F54:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/d4.dat");
		case F55:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/d5.dat");
		case F56:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/d6.dat");
		case F57:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/d7.dat");
		case F58:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/d8.dat");
		case F59:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/d9.dat");
		case F60:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/d10.dat");
		case F61:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/d11.dat");
		case F62:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/d12.dat");
		case F63:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/d13.dat");
		case F64:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/d14.dat");
		case F65:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/d15.dat");
		case F66:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/d16.dat");
		case F67:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/d17.dat");
		case F68:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/d18.dat");
		case F69:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/d19.dat");
		case F70:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/d20.dat");
		case F71:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/d21.dat");
		case F72:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/d22.dat");
		case F73:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/d23.dat");
		case F74:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/d24.dat");
		case F75:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/d25.dat");
		case F76:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/d26.dat");
		case F77:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/d27.dat");
		case F78:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/d28.dat");
		case F79:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/d29.dat");
		case F80:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/d30.dat");
		case F81:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/d31.dat");
		case F82:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/d32.dat");
		case F83:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/d33.dat");
		case F84:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/d34.dat");
		case F85:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/d35.dat");
		case F86:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/d36.dat");
		case F87:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/d37.dat");
		case F88:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/d38.dat");
		case F89:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/d39.dat");
		case F90:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/d40.dat");
		case F91:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/d41.dat");
		case F92:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/d42.dat");
		case F93:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/d43.dat");
		case F94:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/d44.dat");
		case DAT_BANBO:
			// The DAT_ cases load named curve files from the filter/Dat folder through the same
			// DAT creator. Most of them return the curve filter alone, without a group.
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/Dat/banbo.dat");
		case DAT_BETTERSKIN:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/Dat/better_skin.dat");
		case DAT_DEEPWHITE:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/Dat/deep_white.dat");
		case DAT_HDR:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/Dat/HDR.dat");
		case DAT_JDHDR:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/Dat/jingdianHDR.dat");
		case DAT_NATURALWHITE:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/Dat/natural_white.dat");
		case DAT_SKINSMOOTH:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/Dat/skin_smooth.dat");
		case DAT_SUNNY:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/Dat/sunny.dat");
		case DAT_SWEETY:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/Dat/sweety.dat");
		case DAT_HEIBAI:
			// The curve runs first and the saturation of 0 runs on its result. Reversing the order
			// would feed a desaturated image into the curve, which gives a different output
			// whenever the curve treats channels differently.
			filter.add(GPUImageFilterCreator.createDATCurveFilter(context, "filter/Dat/hei_bai.dat"));
			filter.add(new GPUImageSaturationFilter(0));
			return new GPUImageFilterGroup(filter);
		case DAT_LANDIAOPATH:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/Dat/lake_path.dat");
		case DAT_LANDIAO:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/Dat/lan_diao.dat");
		case DAT_LOMO:
			// First stage of a three-stage chain built by hand instead of through a creator. A
			// vignette tone-curve filter at the default point is filled from a DAT stream.
			GPUImageVignetteToneCurveFilter vStateVignetteToneCurveFilter = new GPUImageVignetteToneCurveFilter(defPointF,0.2f,0.75f);
			// A failed open or read is caught here and only its stack trace is printed. The filter
			// is still configured and added below, so the chain keeps its three stages without the
			// curve data from this file.
			try {
				vStateVignetteToneCurveFilter.setFromDatCurveFileInputStream(context.getAssets().open("filter/Dat/lomo_path.dat"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The file type is set after the curve data has been loaded, following the order the
			// code uses for both curve stages in this case.
			vStateVignetteToneCurveFilter.setFileType("dat");
			// Only the first curve stage is inverted. The second one, built from lomo.dat below,
			// keeps its default.
			vStateVignetteToneCurveFilter.setInvert(true);
			filter.add(vStateVignetteToneCurveFilter);

			// A brightness vignette at the same point sits between the two curve stages, so it
			// acts on the output of the inverted lomo_path curve.
			GPUImageVignetteBrightnessFilter brightnessFilter = new GPUImageVignetteBrightnessFilter(defPointF, 0, -0.2f, 0.3f, 0.75f);
			filter.add(brightnessFilter);
			// Reassigning the local variable does not touch the first filter, which the list
			// already holds. This creates a second, independent instance whose third argument is
			// 0.3 where the first used 0.2.
			vStateVignetteToneCurveFilter  = new GPUImageVignetteToneCurveFilter(defPointF,0.3f,0.75f);
			try {
				vStateVignetteToneCurveFilter.setFromDatCurveFileInputStream(context.getAssets().open("filter/Dat/lomo.dat"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			vStateVignetteToneCurveFilter.setFileType("dat");
			filter.add(vStateVignetteToneCurveFilter);
			return new GPUImageFilterGroup(filter);

		case DAT_LOMOPATH:
			// The lomo_path.dat curve on its own, without the vignette wrapping used in DAT_LOMO.
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/Dat/lomo_path.dat");
		case DAT_XIAOZHEN:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/Dat/xiao_zhen.dat");
		case DAT_ZIRAN:
			// A curve followed by a soft-light adjustment with three explicit parameters.
			filter.add(GPUImageFilterCreator.createDATCurveFilter(context, "filter/Dat/zi_ran.dat"));
			filter.add(new GPUImageSoftLightFilter(0.002f, -0.2f, 0.8f));
			return new GPUImageFilterGroup(filter);
		case DAT_WEIMEI:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/Dat/wei_mei.dat");
		case DAT_SHENLAN:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/Dat/shen_lan.dat");
		case DAT_QINGXIN:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/Dat/qing_xin.dat");
		case DAT_QIUSE:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/Dat/qiu_se.dat");
		case DAT_FENNEN:
			return GPUImageFilterCreator.createDATCurveFilter(context, "filter/Dat/fen_nen.dat");
		case DAT_HUIYI:
			// Five stages: contrast 0.85, saturation 0.75, a brightness vignette, then the
			// hui_yi.dat curve added twice as two separate instances. The second instance is
			// applied to the output of the first.
			filter.add(new GPUImageContrastFilter(0.85f));
			filter.add(new GPUImageSaturationFilter(0.75f));
			filter.add(new GPUImageVignetteBrightnessFilter(defPointF, -0.1f, -0.3f, 0.3f, 0.75f));
			filter.add(GPUImageFilterCreator.createDATCurveFilter(context, "filter/Dat/hui_yi.dat"));
			filter.add(GPUImageFilterCreator.createDATCurveFilter(context, "filter/Dat/hui_yi.dat"));
			return new GPUImageFilterGroup(filter);
		case AMARO:
			// Moves the shared point to (0.55, 0.45) before any vignette filter is built. The
			// tone-map vignette and the brightness vignette that follow both receive this same
			// PointF object.
			defPointF.x = 0.55f;
			defPointF.y = 0.45f;
			filter.add(new GPUImageContrastFilter(1.1f));
			// The creator builds a two-input vignette filter of the given class. It pairs the
			// map.png asset with the point and the two trailing float values.
			filter.add(GPUImageFilterCreator.createFilterForVignetteTwoInputFilter(context,
					"filter/Classic/Gloss/map.png", defPointF, 0.2f, 0.75f, GPUImageVignetteToneCurveMapFilter.class));
			filter.add(new GPUImageVignetteBrightnessFilter(defPointF, 0.0f, -0.2f, 0.3f, 0.75f));
			// Second asset-backed vignette stage of this case, built with the overlay map and a
			// self-blend class. Its third argument is 0.3 where the tone-map stage used 0.2.
			filter.add(GPUImageFilterCreator.createFilterForVignetteTwoInputFilter(context,
					"filter/Classic/Gloss/overlay_map.png", defPointF, 0.3f, 0.75f, GPUImageVignetteMapSelfBlendFilter.class));
			return new GPUImageFilterGroup(filter);

		case MAYFAIR:
			// A tone-map stage and a self-blend stage from two Versa assets come first, then three
			// brightness vignettes at different points.
			filter.add(GPUImageFilterCreator.createFilterForTwoInputFilter(context,
					"filter/Classic/Versa/colorGradient.png", GPUImageToneCurveMapFilter.class));
			filter.add(GPUImageFilterCreator.createFilterForTwoInputFilter(context,
					"filter/Classic/Versa/colorOverlay.png", GPUImageMapSelfBlendFilter.class));
			// Changes x and y in place because no vignette holds the default point yet in this
			// case.
			defPointF.x =0.3f;
			defPointF.y = 0.48f;
			filter.add(new GPUImageVignetteBrightnessFilter(defPointF, 0.08f, 0.0f, 0.1f, 0.25f));
			// A new PointF is allocated before the second and third vignettes. Editing the
			// existing object instead would change the point object already given to the first
			// vignette.
			defPointF = new PointF();
			defPointF.x =0.6f;
			defPointF.y = 0.55f;
			filter.add(new GPUImageVignetteBrightnessFilter(defPointF, 0.05f, 0.0f, 0.10f, 0.20f));
			defPointF = new PointF();
			defPointF.x =0.53f;
			defPointF.y = 0.99f;

			filter.add(new GPUImageVignetteBrightnessFilter(defPointF, 0.1f, 0.0f, 0.10f, 0.25f));
			return new GPUImageFilterGroup(filter);
		case RISE:
			// Uses the same (0.55, 0.45) point and contrast 1.1 start as AMARO, but has only a
			// tone-map vignette and a brightness vignette after it.
			defPointF.x = 0.55f;
			defPointF.y = 0.45f;
			filter.add(new GPUImageContrastFilter(1.1f));
			filter.add(GPUImageFilterCreator.createFilterForVignetteTwoInputFilter(context,
					"filter/Classic/Listless/map.png", defPointF, 0.2f, 0.75f, GPUImageVignetteToneCurveMapFilter.class));
			filter.add(new GPUImageVignetteBrightnessFilter(defPointF, 0.05f, -0.27f, 0.3f, 0.75f));
			return new GPUImageFilterGroup(filter);
		case HUDSON:
			// The point is moved to (0.6, 0.65) before the brightness vignette, which comes last.
			// The map stage here is a plain two-input filter and takes no point.
			defPointF.x = 0.6f;
			defPointF.y = 0.65f;
			filter.add(new GPUImageContrastFilter(1.1f));
			filter.add(GPUImageFilterCreator.createFilterForTwoInputFilter(context,
					"filter/Classic/Icy/map.png", GPUImageToneCurveMapFilter.class));
			filter.add(new GPUImageVignetteBrightnessFilter(defPointF, 0.09f, -0.2f, 0.3f, 0.8f));
			return new GPUImageFilterGroup(filter);
		case VALENCIA:
			// Two map stages from the Fade folder, then a small brightness lift of 0.02 applied
			// last.
			filter.add(GPUImageFilterCreator.createFilterForTwoInputFilter(context,
					"filter/Classic/Fade/map.png", GPUImageToneCurveMapFilter.class));
			filter.add(GPUImageFilterCreator.createFilterForTwoInputFilter(context,
					"filter/Classic/Fade/gradient_map.png", GPUImageMapSelfBlendFilter.class));
			filter.add(new GPUImageBrightnessFilter(0.02f));
			return new GPUImageFilterGroup(filter);
		case WALDEN:
			// Passes an empty list twice together with a map path and the tone-curve map class.
			// The a_2.n result is returned directly.
			return a_2.n(context, "filter/Classic/Pale/map.png", GPUImageToneCurveMapFilter.class,filter,filter);
		case HEFE:
			return a_2.n(context, "filter/Classic/Passion/map.png", GPUImageToneCurveMapFilter.class,filter,filter);
		case NASHVILLE:
			return a_2.n(context, "filter/Classic/Pizazz/map.png", GPUImageToneCurveMapFilter.class,filter,filter);
		case KELVIN:
			return a_2.n(context, "filter/Classic/Alone/map.png", GPUImageToneCurveMapFilter.class,filter,filter);
		case XPRO2:
			// The vignette comes before the tone map here, so the map works on the vignetted
			// image.
			filter.add(new GPUImageVignetteBrightnessFilter(defPointF, 0.1f, -0.25f, 0.3f, 0.75f));
			filter.add(GPUImageFilterCreator.createFilterForTwoInputFilter(context,
					"filter/Film/Kuc100/map.png", GPUImageToneCurveMapFilter.class));
			return new GPUImageFilterGroup(filter);
		case SIERRA:
			// Three stages: a soft-light map used as a self-blend, a brightness vignette at the
			// default point, then the Mild tone map.
			filter.add(GPUImageFilterCreator.createFilterForTwoInputFilter(context,
					"filter/Classic/Mild/soft_light.png", GPUImageMapSelfBlendFilter.class));
			filter.add(new GPUImageVignetteBrightnessFilter(defPointF, 0.1f, -0.25f, 0.3f, 0.75f));
			filter.add(GPUImageFilterCreator.createFilterForTwoInputFilter(context,
					"filter/Classic/Mild/map.png", GPUImageToneCurveMapFilter.class));
			return new GPUImageFilterGroup(filter);
		case Y1977:
			return a_2.n(context, "filter/Era/1977/map.png", GPUImageToneCurveMapFilter.class,filter,filter);
		case WILLOW:
			// Unlike WALDEN, the list already holds three stages (contrast, brightness vignette,
			// desaturation) when it is passed to a_2.n with the willowMap asset.
			defPointF.x = 0.55f;
			defPointF.y = 0.45f;
			filter.add(new GPUImageContrastFilter(1.1f));
			filter.add(new GPUImageVignetteBrightnessFilter(defPointF, 0.18f, -0.2f, 0.2f, 0.75f));
			filter.add(new GPUImageSaturationFilter(0));
			return a_2.n(context, "filter/BW/Selium/willowMap.png",GPUImageToneCurveMapFilter.class, filter,filter);
		case Y1970:
			// Saturation is reduced to 0.7 before contrast and the vignette, and the 1970 tone map
			// is last. Y1980 below uses the same map.png through a_2.n instead.
			filter.add(new GPUImageSaturationFilter(0.7f));
			filter.add(new GPUImageContrastFilter(1.1f));
			filter.add(new GPUImageVignetteBrightnessFilter(defPointF, 0.18f, -0.2f, 0.2f, 0.75f));
			filter.add(GPUImageFilterCreator.createFilterForTwoInputFilter(context,
					"filter/Era/1970/map.png", GPUImageToneCurveMapFilter.class));
			return new GPUImageFilterGroup(filter);
		case Y1975:
			// Y1975 loads its curve from a file named 1974.acv through a_2.o, passing the
			// still-empty list twice.
			return a_2.o(context, "filter/Era/1974/1974.acv", filter, filter);
		case LOFI:
			// Four stages: a tone map, a brightness vignette, a sharpen vignette and a self-blend
			// with a vignette map, in that order.
			filter.add(GPUImageFilterCreator.createFilterForTwoInputFilter(context, "filter/Film/Agx100/map.png", GPUImageToneCurveMapFilter.class));
			filter.add(new GPUImageVignetteBrightnessFilter(defPointF, 0.06f, -0.2f,0.2f,0.75f));
			GPUImageVignetteSharpenFilter vignetteSharpenFilter = new GPUImageVignetteSharpenFilter(defPointF, 0.3f, 0.0f, 0.3f, 0.75f);
			filter.add(vignetteSharpenFilter);
			filter.add(GPUImageFilterCreator.createFilterForTwoInputFilter(context, "filter/Film/Agx100/vignette_map.png", GPUImageMapSelfBlendFilter.class));
			return new GPUImageFilterGroup(filter);
		case Y1980:
			return a_2.n(context, "filter/Era/1970/map.png", GPUImageToneCurveMapFilter.class,filter,filter);
		case BWRetro:
			// Desaturates and lowers exposure by 0.5 before three vignette stages at (0.35, 0.35)
			// and a final ACV curve. VIVIEN further down repeats this chain and differs only in
			// the curve file.
			filter.add(new GPUImageSaturationFilter(0));
			filter.add(new GPUImageExposureFilter(-0.5f));
			defPointF.x = 0.35f;
			defPointF.y = 0.35f;
			// Exposure, contrast and sharpen vignettes all receive the same PointF object. Its
			// coordinates are set once, just above.
			filter.add(new GPUImageVignetteExposureFilter(defPointF, 0.2f, -0.5f,0.4f,0.85f));

			filter.add(new GPUImageVignetteContrastFilter(defPointF,0.7f,1.2f,0.2f,0.75f));
			filter.add(new GPUImageVignetteSharpenFilter(defPointF, 0.18f, -0.45f,0.2f,0.75f));
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/BW/BWRetro/BWRetro.acv"));
			return new GPUImageFilterGroup(filter);
		case ASHBY:
			// The same three-stage prefix as WILLOW (contrast, brightness vignette, saturation 0),
			// but with the point at (0.35, 0.35) and another tone map given to a_2.n.
			defPointF.x = 0.35f;
			defPointF.y = 0.35f;
			filter.add(new GPUImageContrastFilter(1.1f));
			filter.add(new GPUImageVignetteBrightnessFilter(defPointF, 0.18f, -0.2f, 0.2f, 0.75f));
			filter.add(new GPUImageSaturationFilter(0));
			return a_2.n(context, "filter/BW/ashby/tonemap.png",GPUImageToneCurveMapFilter.class, filter,filter);
		case BROOKLYN:
			// No stages are added before a_2.n, so only the asset path and class set this result
			// apart.
			return a_2.n(context, "filter/BW/brooklyn/curves.png",GPUImageToneCurveMapFilter.class, filter,filter);
		case CHARMES:
			// Desaturation comes before the map in this case. INKWELL and AUDREY below apply their
			// map first and desaturate afterwards.
			filter.add(new GPUImageSaturationFilter(0));
			filter.add(GPUImageFilterCreator.createFilterForTwoInputFilter(context, "filter/BW/charmes/map.png", GPUImageToneCurveMapFilter.class));
			return new GPUImageFilterGroup(filter);
		case CLARENDON:
			// Three brightness vignettes like MAYFAIR but at other points. Each one after the
			// first gets a new PointF, so the earlier vignettes keep their coordinates.
			defPointF.x = 0.3f;
			defPointF.y = 0.18f;
			filter.add(new GPUImageVignetteBrightnessFilter(defPointF, 0.08f, 0.0f, 0.10f, 0.25f));
			defPointF = new PointF();
			defPointF.x =0.45f;
			defPointF.y = 0.55f;
			filter.add(new GPUImageVignetteBrightnessFilter(defPointF, 0.05f, 0.0f, 0.10f, 0.20f));
			defPointF = new PointF();
			defPointF.x =0.83f;
			defPointF.y = 0.99f;
			filter.add(new GPUImageVignetteBrightnessFilter(defPointF, 0.1f, 0.0f, 0.10f, 0.25f));
			// After the three vignettes the image is desaturated, and the full four-stage list
			// goes to a_2.n with the Glacial1 tone map.
			filter.add(new GPUImageSaturationFilter(0));
			return a_2.n(context, "filter/BW/clarendon/Glacial1.png",GPUImageToneCurveMapFilter.class, filter,filter);
		case DOGPATCH:
			// DOGPATCH, GINGHAM, GINZA, MAVEN, MOON, SKYLINE, STINSON and VESPER share one
			// two-stage shape: saturation 0, then a tone map from their own folder under
			// filter/BW.
			filter.add(new GPUImageSaturationFilter(0));
			filter.add(GPUImageFilterCreator.createFilterForTwoInputFilter(context,
					"filter/BW/dogpatch/curves1.png",GPUImageToneCurveMapFilter.class));
			return new GPUImageFilterGroup(filter);
		case GINGHAM:
			filter.add(new GPUImageSaturationFilter(0));
			filter.add(GPUImageFilterCreator.createFilterForTwoInputFilter(context,
					"filter/BW/gingham/curves1.png",GPUImageToneCurveMapFilter.class));
			return new GPUImageFilterGroup(filter);
		case GINZA:
			filter.add(new GPUImageSaturationFilter(0));
			filter.add(GPUImageFilterCreator.createFilterForTwoInputFilter(context,
					"filter/BW/ginza/curves1.png",GPUImageToneCurveMapFilter.class));
			return new GPUImageFilterGroup(filter);
		case HELENA:
			// An empty list goes with the helena tone map to a_2.n.
			return a_2.n(context, "filter/BW/helena/epic_1.png",GPUImageToneCurveMapFilter.class, filter,filter);
		case MAVEN:
			filter.add(new GPUImageSaturationFilter(0));
			filter.add(GPUImageFilterCreator.createFilterForTwoInputFilter(context,
					"filter/BW/maven/Lansdowne1.png",GPUImageToneCurveMapFilter.class));
			return new GPUImageFilterGroup(filter);
		case MOON:
			filter.add(new GPUImageSaturationFilter(0));
			filter.add(GPUImageFilterCreator.createFilterForTwoInputFilter(context,
					"filter/BW/moon/curves1.png",GPUImageToneCurveMapFilter.class));
			return new GPUImageFilterGroup(filter);
		case SKYLINE:
			filter.add(new GPUImageSaturationFilter(0));
			filter.add(GPUImageFilterCreator.createFilterForTwoInputFilter(context,
					"filter/BW/skyline/curves.png",GPUImageToneCurveMapFilter.class));
			return new GPUImageFilterGroup(filter);
		case STINSON:
			filter.add(new GPUImageSaturationFilter(0));
			filter.add(GPUImageFilterCreator.createFilterForTwoInputFilter(context,
					"filter/BW/stinson/curves.png",GPUImageToneCurveMapFilter.class));
			return new GPUImageFilterGroup(filter);
		case VESPER:
			filter.add(new GPUImageSaturationFilter(0));
			filter.add(GPUImageFilterCreator.createFilterForTwoInputFilter(context,
					"filter/BW/vesper/map.png",GPUImageToneCurveMapFilter.class));
			return new GPUImageFilterGroup(filter);
		case INKWELL:
			// INKWELL and AUDREY build identical chains from the same Kopan map, with the tone map
			// first and desaturation second.
			filter.add(GPUImageFilterCreator.createFilterForTwoInputFilter(context, "filter/BW/Kopan/map.png", GPUImageToneCurveMapFilter.class));
			filter.add(new GPUImageSaturationFilter(0));
			return new GPUImageFilterGroup(filter);
		case AUDREY:
			filter.add(GPUImageFilterCreator.createFilterForTwoInputFilter(context, "filter/BW/Kopan/map.png", GPUImageToneCurveMapFilter.class));
			filter.add(new GPUImageSaturationFilter(0));
			return new GPUImageFilterGroup(filter);
		case VSCO1:
			// VSCO1 to VSCO17, except VSCO4 and VSCO5, each pass one jpg map from
			// filter/Vintage/AS and the tone-curve map class to a_2.n with an empty list.
			return a_2.n(context, "filter/Vintage/AS/A4.jpg", GPUImageToneCurveMapFilter.class, filter, filter);
		case VSCO2:
			return a_2.n(context, "filter/Vintage/AS/A5.jpg", GPUImageToneCurveMapFilter.class, filter, filter);
		case VSCO3:
			return a_2.n(context, "filter/Vintage/AS/A6.jpg", GPUImageToneCurveMapFilter.class, filter, filter);
		case VSCO4:
			// VSCO4, VSCO5 and VSCO18 instead desaturate first and then apply their jpg map,
			// wrapped in a group.
			filter.add(new GPUImageSaturationFilter(0));
			filter.add(GPUImageFilterCreator.createFilterForTwoInputFilter(context, "filter/Vintage/AS/B1.jpg", GPUImageToneCurveMapFilter.class));
			return new GPUImageFilterGroup(filter);
		case VSCO5:
			filter.add(new GPUImageSaturationFilter(0));
			filter.add(GPUImageFilterCreator.createFilterForTwoInputFilter(context, "filter/Vintage/AS/B5.jpg", GPUImageToneCurveMapFilter.class));
			return new GPUImageFilterGroup(filter);
		case VSCO6:
			return a_2.n(context, "filter/Vintage/AS/C1.jpg", GPUImageToneCurveMapFilter.class, filter, filter);
		case VSCO7:
			return a_2.n(context, "filter/Vintage/AS/F2.jpg", GPUImageToneCurveMapFilter.class, filter, filter);
		case VSCO8:
			return a_2.n(context, "filter/Vintage/AS/G3.jpg", GPUImageToneCurveMapFilter.class, filter, filter);
		case VSCO9:
			return a_2.n(context, "filter/Vintage/AS/HB1.jpg", GPUImageToneCurveMapFilter.class, filter, filter);
		case VSCO10:
			return a_2.n(context, "filter/Vintage/AS/HB2.jpg", GPUImageToneCurveMapFilter.class, filter, filter);
		case VSCO11:
			return a_2.n(context, "filter/Vintage/AS/M3.jpg", GPUImageToneCurveMapFilter.class, filter, filter);
		case VSCO12:
			return a_2.n(context, "filter/Vintage/AS/M5.jpg", GPUImageToneCurveMapFilter.class, filter, filter);
		case VSCO13:
			return a_2.n(context, "filter/Vintage/AS/P5.jpg", GPUImageToneCurveMapFilter.class, filter, filter);
		case VSCO14:
			return a_2.n(context, "filter/Vintage/AS/SE1.jpg", GPUImageToneCurveMapFilter.class, filter, filter);
		case VSCO15:
			return a_2.n(context, "filter/Vintage/AS/SE2.jpg", GPUImageToneCurveMapFilter.class, filter, filter);
		case VSCO16:
			return a_2.n(context, "filter/Vintage/AS/SE3.jpg", GPUImageToneCurveMapFilter.class, filter, filter);
		case VSCO17:
			return a_2.n(context, "filter/Vintage/AS/T1.jpg", GPUImageToneCurveMapFilter.class, filter, filter);
		case VSCO18:
            filter.add(new GPUImageSaturationFilter(0));
            filter.add(GPUImageFilterCreator.createFilterForTwoInputFilter(context, "filter/Vintage/AS/X1.jpg", GPUImageToneCurveMapFilter.class));
            return new GPUImageFilterGroup(filter);
        case CONTRAST:
        	// The plain adjustment cases use each filter's no-argument constructor, so their
        	// strength is whatever default that class sets, until a caller changes it.
        	return new GPUImageContrastFilter();
        case BRIGHTNESS:
        	return new GPUImageBrightnessFilter();
        case EXPOSURE:
        	return new GPUImageExposureFilter();
        case GAMMA:
        	return new GPUImageGammaFilter();
        case HUE:
        	return new GPUImageHueFilter();
        case SHARPEN:
        	return new GPUImageSharpenFilter();
        case SATURATION:
            return new GPUImageSaturationFilter();
		case VIGNETTE:
			// rgb is still all zeros here, because no statement before this return changes it, and
			// defPointF is still (0.5, 0.5).
			return new GPUImageVignetteColorFilter(rgb, defPointF, 0.3f, 0.75f);
        case WHITE_BALANCE:
        	return new GPUImageWhiteBalanceFilter();
		case HIGHLIGHT_SHADOW:
			// The two arguments 0.0 and 1.0 go to the highlight/shadow filter unchanged, as
			// written.
			return new GPUImageHighlightShadowFilter(0.0f, 1.0f);
		case MONOCHROME:
			// Monochrome gets an intensity of 1.0 and a four-element colour array. The fourth
			// element is 1.0.
			return new GPUImageMonochromeFilter(1.0f, new float[]{0.6f, 0.45f, 0.3f, 1.0f});
		case OPACITY:
			return new GPUImageOpacityFilter(1.0f);
		case RGB:
			// Passes 1.0 for each of the three channel arguments.
			return new GPUImageRGBFilter(1.0f, 1.0f, 1.0f);
		case TONE_CURVE:
			return new GPUImageToneCurveFilter();
		case BLEND_DIFFERENCE:
			// The BLEND_ cases use the two-argument createBlendFilter, which gets only the context
			// and the blend class. The forms used elsewhere also take an asset path or an int.
			return GPUImageFilterCreator.createBlendFilter(context, GPUImageDifferenceBlendFilter.class);
		case BLEND_SOURCE_OVER:
			return GPUImageFilterCreator.createBlendFilter(context, GPUImageSourceOverBlendFilter.class);
		case BLEND_COLOR_BURN:
			return GPUImageFilterCreator.createBlendFilter(context, GPUImageColorBurnBlendFilter.class);
		case BLEND_COLOR_DODGE:
			return GPUImageFilterCreator.createBlendFilter(context, GPUImageColorDodgeBlendFilter.class);
		case BLEND_DARKEN:
			return GPUImageFilterCreator.createBlendFilter(context, GPUImageDarkenBlendFilter.class);
		case BLEND_DISSOLVE:
			return GPUImageFilterCreator.createBlendFilter(context, GPUImageDissolveBlendFilter.class);
		case BLEND_EXCLUSION:
			return GPUImageFilterCreator.createBlendFilter(context, GPUImageExclusionBlendFilter.class);
		case BLEND_HARD_LIGHT:
			return GPUImageFilterCreator.createBlendFilter(context, GPUImageHardLightBlendFilter.class);
		case BLEND_LIGHTEN:
			return GPUImageFilterCreator.createBlendFilter(context, GPUImageLightenBlendFilter.class);
		case BLEND_ADD:
			return GPUImageFilterCreator.createBlendFilter(context, GPUImageAddBlendFilter.class);
		case BLEND_DIVIDE:
			return GPUImageFilterCreator.createBlendFilter(context, GPUImageDivideBlendFilter.class);
		case BLEND_MULTIPLY:
			return GPUImageFilterCreator.createBlendFilter(context, GPUImageMultiplyBlendFilter.class);
		case BLEND_OVERLAY:
			return GPUImageFilterCreator.createBlendFilter(context, GPUImageOverlayBlendFilter.class);
		case BLEND_SCREEN:
			return GPUImageFilterCreator.createBlendFilter(context, GPUImageScreenBlendFilter.class);
		case BLEND_COLOR:
			return GPUImageFilterCreator.createBlendFilter(context, GPUImageColorBlendFilter.class);
		case BLEND_HUE:
			return GPUImageFilterCreator.createBlendFilter(context, GPUImageHueBlendFilter.class);
		case BLEND_SATURATION:
			return GPUImageFilterCreator.createBlendFilter(context, GPUImageSaturationBlendFilter.class);
		case BLEND_LUMINOSITY:
			return GPUImageFilterCreator.createBlendFilter(context, GPUImageLuminosityBlendFilter.class);
		case BLEND_LINEAR_BURN:
			return GPUImageFilterCreator.createBlendFilter(context, GPUImageLinearBurnBlendFilter.class);
		case BLEND_SOFT_LIGHT:
			return GPUImageFilterCreator.createBlendFilter(context, GPUImageSoftLightBlendFilter.class);
		case BLEND_SUBTRACT:
			return GPUImageFilterCreator.createBlendFilter(context, GPUImageSubtractBlendFilter.class);
		case BLEND_CHROMA_KEY:
			return GPUImageFilterCreator.createBlendFilter(context, GPUImageChromaKeyBlendFilter.class);
		case BLEND_NORMAL:
			return GPUImageFilterCreator.createBlendFilter(context, GPUImageNormalBlendFilter.class);
		case MAPSELFBLEND:
			// The map blends are built with no-argument constructors, with no asset attached here.
			// TONE_CURVE_MAP just below goes through createBlendFilter instead.
			return new GPUImageMapSelfBlendFilter();
		case MAPBLEND:
			return new GPUImageMapBlendFilter();
		case TONE_CURVE_MAP:
			return GPUImageFilterCreator.createBlendFilter(context, GPUImageToneCurveMapFilter.class);
		case VIGNETTE_BRIGHTNESS:
			// The VIGNETTE_ cases all use the untouched default point. The four trailing floats of
			// these constructors differ per filter, and most end in 0.2 and 0.75.
			return new GPUImageVignetteBrightnessFilter(defPointF,0.12f,-0.3f,0.2f,0.75f);
		case VIGNETTE_COLORINVERT:
			return new GPUImageVignetteColorInvertFilter(defPointF, 0.0f, 1.0f, 0.2f, 0.75f);
		case VIGNETTE_CONTRAST:
			return new GPUImageVignetteContrastFilter(defPointF, 0.9f, 1.5f, 0.2f, 0.75f);
		case VIGNETTE_EXPOSURE:
			return new GPUImageVignetteExposureFilter(defPointF,0.2f,-0.5f,0.2f,0.75f);
		case VIGNETTE_GAMMA:
			return new GPUImageVignetteGammaFilter(defPointF,0.9f,1.5f,0.2f,0.75f);
		case VIGNETTE_GRAYSCALE:
			return new GPUImageVignetteGrayscaleFilter(defPointF, 1.2f, 0.0f, 0.2f, 0.75f);
		case VIGNETTE_HUE:
			return new GPUImageVignetteHueFilter(defPointF, 0.0f, 60.0f, 0.3f, 0.75f);
		case VIGNETTE_MAPSELFBLEND:
			return GPUImageFilterCreator.createFilterForVignetteTwoInputFilter(context, "", defPointF, 0.2f, 0.75f, GPUImageVignetteMapSelfBlendFilter.class);
		case VIGNETTE_SHARPNESS:
			return new GPUImageVignetteSharpenFilter(defPointF,0.3f,-0.7f,0.2f,0.75f);
		case VIGNETTE_GSBLUR:
			// The third argument works out to 2.0 / 768.0, about 0.0026.
			return new GPUImageVignetteGaussianBlurFilter(defPointF,0.0f, 2.0f / 768.0f, 0.2f,0.75f);
		case VIGNETTE_TONECURVEMAP:
			return GPUImageFilterCreator.createFilterForVignetteTwoInputFilter(context, "", defPointF, 0.2f, 0.75f, GPUImageVignetteToneCurveMapFilter.class);
		case GSBLUR:
			return new GPUImageGaussianBlurSimpleFilter();
		case SOFTLIGHT:
			return new GPUImageSoftLightFilter();
		case OLD_Y1974:
			// The OLD_ curve cases pass an ACV path under filter/curves/acv, some with spaces in
			// the file name, to a_2.o with the empty list twice.
			return a_2.o(context, "filter/curves/acv/1974.acv", filter, filter);
		case OLD_ABSINTH:
			return a_2.o(context, "filter/curves/acv/Absinth.acv", filter, filter);
		case OLD_BUENOS_AIRES:
			return a_2.o(context, "filter/curves/acv/Buenos Aires.acv", filter, filter);
		case OLD_DENIM:
			return a_2.o(context, "filter/curves/acv/Denim.acv", filter, filter);
		case OLD_ROYAL_BLUE:
			return a_2.o(context, "filter/curves/acv/Royal Blue.acv", filter, filter);
		case OLD_SMOKY:
			return a_2.o(context, "filter/curves/acv/Smoky.acv", filter, filter);
		case OLD_T7AM:
			return a_2.o(context, "filter/curves/acv/7AM.acv", filter, filter);
		case OLD_TOASTER:
			return a_2.o(context, "filter/curves/acv/Toaster.acv", filter, filter);
		case OLD_BK1:
			// The argument order of a_2.m differs from a_2.n: the class comes before the path.
			// OLD_BK1 to OLD_BK7 pass the screen blend class and OLD_BK8 passes multiply.
			return a_2.m(context, GPUImageScreenBlendFilter.class, "filter/bokeh/bokeh1.jpg", filter, filter);
		case OLD_BK2:
			return a_2.m(context, GPUImageScreenBlendFilter.class, "filter/bokeh/bokeh2.jpg", filter, filter);
		case OLD_BK3:
			return a_2.m(context, GPUImageScreenBlendFilter.class, "filter/bokeh/bokeh3.jpg", filter, filter);
		case OLD_BK4:
			return a_2.m(context, GPUImageScreenBlendFilter.class, "filter/bokeh/bokeh4.jpg", filter, filter);
		case OLD_BK5:
			return a_2.m(context, GPUImageScreenBlendFilter.class, "filter/bokeh/bokeh5.jpg", filter, filter);
		case OLD_BK6:
			return a_2.m(context, GPUImageScreenBlendFilter.class, "filter/bokeh/bokeh6.jpg", filter, filter);
		case OLD_BK7:
			return a_2.m(context, GPUImageScreenBlendFilter.class, "filter/bokeh/bokeh7.jpg", filter, filter);
		case OLD_BK8:
			return a_2.m(context, GPUImageMultiplyBlendFilter.class, "filter/bokeh/bokeh8.jpg", filter, filter);
		case OLD_CLASSICSKETCH:
			// The sketch cases use the three-argument createBlendFilter, with the texture path
			// given after the blend class. Most of them desaturate first and then blend two art
			// textures in sequence.
			filter.add(new GPUImageSaturationFilter(0));
			filter.add(GPUImageFilterCreator.createBlendFilter(context, GPUImageMultiplyBlendFilter.class, "filter/art/pencil.jpg"));
			filter.add(GPUImageFilterCreator.createBlendFilter(context, GPUImageScreenBlendFilter.class, "filter/art/oldpaper.jpg"));
			return new GPUImageFilterGroup(filter);
		case OLD_COLORSKETCH:
			filter.add(new GPUImageSaturationFilter(0));
			filter.add(GPUImageFilterCreator.createBlendFilter(context, GPUImageScreenBlendFilter.class, "filter/art/pencil.jpg"));
			filter.add(GPUImageFilterCreator.createBlendFilter(context, GPUImageScreenBlendFilter.class, "filter/art/colorpencil.jpg"));
			return new GPUImageFilterGroup(filter);
		case OLD_KRAFT:
			// OLD_KRAFT skips desaturation and blends a blot texture with screen, then the kraft
			// texture with multiply.
			filter.add(GPUImageFilterCreator.createBlendFilter(context, GPUImageScreenBlendFilter.class, "filter/art/blot.jpg"));
			filter.add(GPUImageFilterCreator.createBlendFilter(context, GPUImageMultiplyBlendFilter.class, "filter/art/kraft.jpg"));
			return new GPUImageFilterGroup(filter);
		case OLD_OLDMOVIE:
			filter.add(new GPUImageSaturationFilter(0));
			filter.add(GPUImageFilterCreator.createBlendFilter(context, GPUImageScreenBlendFilter.class, "filter/art/moviespot.jpg"));
			filter.add(GPUImageFilterCreator.createBlendFilter(context, GPUImageMultiplyBlendFilter.class, "filter/art/oldmovie.jpg"));
			return new GPUImageFilterGroup(filter);
		case OLD_OLDPHOTO:
			// Spot texture with screen, then a paper texture with multiply. The colours are left
			// as they are, with no desaturation stage.
			filter.add(GPUImageFilterCreator.createBlendFilter(context, GPUImageScreenBlendFilter.class, "filter/art/spot.jpg"));
			filter.add(GPUImageFilterCreator.createBlendFilter(context, GPUImageMultiplyBlendFilter.class, "filter/art/oldpaper2.jpg"));
			return new GPUImageFilterGroup(filter);
		case OLD_SKETCH:
			filter.add(new GPUImageSaturationFilter(0));
			filter.add(GPUImageFilterCreator.createBlendFilter(context, GPUImageMultiplyBlendFilter.class, "filter/art/paper.jpg"));
			filter.add(GPUImageFilterCreator.createBlendFilter(context, GPUImageScreenBlendFilter.class, "filter/art/pencil.jpg"));
			return new GPUImageFilterGroup(filter);
		case OLD_BUENOS_AIRES_SHOT:
			// The _SHOT cases blend one png from filter/lens with the multiply class through a_2.m
			// and an empty list.
			return a_2.m(context, GPUImageMultiplyBlendFilter.class, "filter/lens/buenos_aires.png", filter, filter);
		case OLD_DENIM_SHOT:
			return a_2.m(context, GPUImageMultiplyBlendFilter.class, "filter/lens/denim.png", filter, filter);
		case OLD_DENIM2_SHOT:
			return a_2.m(context, GPUImageMultiplyBlendFilter.class, "filter/lens/denim02.png", filter, filter);
		case OLD_ABSINTH_SHOT:
			return a_2.m(context, GPUImageMultiplyBlendFilter.class, "filter/lens/absinth02.png", filter, filter);
		case OLD_Y1974_SHOT:
			return a_2.m(context, GPUImageMultiplyBlendFilter.class, "filter/lens/1974.png", filter, filter);
		case OLD_ROYAL_BLUE_SHOT:
			return a_2.m(context, GPUImageMultiplyBlendFilter.class, "filter/lens/royalblue.png", filter, filter);
		case OLD_SMOKY_SHOT:
			return a_2.m(context, GPUImageMultiplyBlendFilter.class, "filter/lens/smoky.png", filter, filter);
		case OLD_TOASTER_SHOT:
			return a_2.m(context, GPUImageMultiplyBlendFilter.class, "filter/lens/toaster.png", filter, filter);
		case THREE_X_THREE_CONVOLUTION:
			// A 3x3 kernel given in three rows of three. Each row weights the left column
			// negatively and the right column positively, and the middle row carries double
			// weight. The nine values sum to (-1+0+1) + (-2+0+2) + (-1+0+1) = 0, so a region of
			// constant value gives zero.
			GPUImage3x3ConvolutionFilter convolutionFilter = new GPUImage3x3ConvolutionFilter();
			convolutionFilter.setConvolutionKernel(new float[] {
				    -1.0f, 0.0f, 1.0f,
				    -2.0f, 0.0f, 2.0f,
				    -1.0f, 0.0f, 1.0f
			});
			return convolutionFilter;
		case COM_FILTER_GROUP:
			// Five separate blur instances with the same argument are stacked, so the image passes
			// through the blur five times in a row. The argument 0.001953125 is exactly 1/512.
			filter.add(new GPUImageGaussianBlurSimpleFilter(0.001953125f));
			filter.add(new GPUImageGaussianBlurSimpleFilter(0.001953125f));
			filter.add(new GPUImageGaussianBlurSimpleFilter(0.001953125f));
			filter.add(new GPUImageGaussianBlurSimpleFilter(0.001953125f));
			filter.add(new GPUImageGaussianBlurSimpleFilter(0.001953125f));
			return new GPUImageFilterGroup(filter);
		case EMBOSS:
			// Effect filters built with default constructors and no extra setup.
			return new GPUImageEmbossFilter();
		case INVERT:
			return new GPUImageColorInvertFilter();
		case PIXELATION:
			return new GPUImagePixelationFilter();
		case POSTERIZE:
			return new GPUImagePosterizeFilter();
		case SEPIA:
			return new GPUImageSepiaFilter();
		case SOBEL_EDGE_DETECTION:
			return new GPUImageSobelEdgeDetection();
		case SCENE_MS:
			// Seven fixed adjustments in a fixed order: brightness, saturation, contrast, sharpen,
			// white balance, highlight/shadow and vignette. Each stage acts on the output of the
			// one before it.
			filter.add(new GPUImageBrightnessFilter(0.05f));
			filter.add(new GPUImageSaturationFilter(1.1582757f));
			filter.add(new GPUImageContrastFilter(1.4586205f));
			filter.add(new GPUImageSharpenFilter(0.4229886f));
			// The white-balance arguments across the SCENE_ and LEMO_ cases lie between about 4400
			// and 7468. The HALO cases also use the two-argument form.
			filter.add(new GPUImageWhiteBalanceFilter(5270.1147f));
			filter.add(new GPUImageHighlightShadowFilter(0.37659633f, 0.6542146f));
			filter.add(new GPUImageVignetteFilter(1.0161124f));
			return new GPUImageFilterGroup(filter);
		case SCENE_SN:
			// SCENE_SN and SCENE_NG keep the highlight/shadow stage but drop the vignette used by
			// SCENE_MS. SCENE_RL, SCENE_SGD and SCENE_FJ stop after white balance.
			filter.add(new GPUImageBrightnessFilter(0.059866f));
			filter.add(new GPUImageSaturationFilter(1.1310344f));
			filter.add(new GPUImageContrastFilter(1.1677182f));
			filter.add(new GPUImageSharpenFilter(0.5f));
			filter.add(new GPUImageWhiteBalanceFilter(6504.31f));
			filter.add(new GPUImageHighlightShadowFilter(0.2095685f, 0.8061302f));
			return new GPUImageFilterGroup(filter);
		case SCENE_NG:
			filter.add(new GPUImageBrightnessFilter(0.1591954f));
			filter.add(new GPUImageSaturationFilter(1.379885f));
			filter.add(new GPUImageContrastFilter(1.265517f));
			filter.add(new GPUImageSharpenFilter(0.5287356f));
			filter.add(new GPUImageWhiteBalanceFilter(5133.6206f));
			filter.add(new GPUImageHighlightShadowFilter(0.26747108f, 0.643678f));
			return new GPUImageFilterGroup(filter);
		case SCENE_RL:
			filter.add(new GPUImageBrightnessFilter(0.0655174f));
			filter.add(new GPUImageSaturationFilter(1.7224138f));
			filter.add(new GPUImageContrastFilter(1.2310346f));
			filter.add(new GPUImageSharpenFilter(0.2804598f));
			filter.add(new GPUImageWhiteBalanceFilter(6778.736f));
			return new GPUImageFilterGroup(filter);
		case SCENE_SGD:
			filter.add(new GPUImageBrightnessFilter(0.020115f));
			filter.add(new GPUImageSaturationFilter(1.2752872f));
			filter.add(new GPUImageContrastFilter(1.1448278f));
			filter.add(new GPUImageSharpenFilter(0.5632186f));
			filter.add(new GPUImageWhiteBalanceFilter(5321.839f));
			return new GPUImageFilterGroup(filter);
		case SCENE_FJ:
			filter.add(new GPUImageBrightnessFilter(0.066f));
			filter.add(new GPUImageSaturationFilter(1.411f));
			filter.add(new GPUImageContrastFilter(1.231f));
			filter.add(new GPUImageSharpenFilter(0.28f));
			filter.add(new GPUImageWhiteBalanceFilter(4500.0f));
			return new GPUImageFilterGroup(filter);
		case LEMO_JD:
			// The LEMO_ cases share a seven-stage shape: brightness, saturation, contrast,
			// sharpen, white balance, vignette, then an RGB stage with three channel factors. Only
			// the numbers differ between them.
			filter.add(new GPUImageBrightnessFilter(0.06752875f));
			filter.add(new GPUImageSaturationFilter(1.547414f));
			filter.add(new GPUImageContrastFilter(1.2873555f));
			filter.add(new GPUImageSharpenFilter(0.48850575f));
			filter.add(new GPUImageWhiteBalanceFilter(5639.368f));
			filter.add(new GPUImageVignetteFilter(0.9181035f));
			filter.add(new GPUImageRGBFilter(1.0948275f, 1.1954023f, 0.98563224f));
			return new GPUImageFilterGroup(filter);
		case LEMO_PY:
			filter.add(new GPUImageBrightnessFilter(0.0890805f));
			filter.add(new GPUImageSaturationFilter(1.1163793f));
			filter.add(new GPUImageContrastFilter(1.2270114f));
			filter.add(new GPUImageSharpenFilter(0.534483f));
			filter.add(new GPUImageWhiteBalanceFilter(7467.6724f));
			filter.add(new GPUImageVignetteFilter(1.3275863f));
			filter.add(new GPUImageRGBFilter(1.1666665f, 1.0790232f, 0.7557467f));
			return new GPUImageFilterGroup(filter);
		case LEMO_PR:
			filter.add(new GPUImageBrightnessFilter(0.10201175f));
			filter.add(new GPUImageSaturationFilter(1.2844827f));
			filter.add(new GPUImageContrastFilter(1.2356323f));
			filter.add(new GPUImageSharpenFilter(0.5114945f));
			filter.add(new GPUImageWhiteBalanceFilter(6734.9136f));
			filter.add(new GPUImageVignetteFilter(1.3265085f));
			filter.add(new GPUImageRGBFilter(1.2715517f, 1.0488505f, 1.0272988f));
			return new GPUImageFilterGroup(filter);
		case LEMO_PB:
			filter.add(new GPUImageBrightnessFilter(0.0416665f));
			filter.add(new GPUImageSaturationFilter(1.086207f));
			filter.add(new GPUImageContrastFilter(0.988506f));
			filter.add(new GPUImageSharpenFilter(0.37931025f));
			filter.add(new GPUImageWhiteBalanceFilter(4400.1436f));
			filter.add(new GPUImageVignetteFilter(1.3394397f));
			filter.add(new GPUImageRGBFilter(1.0114943f, 1.0100574f, 1.0847702f));
			return new GPUImageFilterGroup(filter);
		case LEMO_PO:
			filter.add(new GPUImageBrightnessFilter(0.068966f));
			filter.add(new GPUImageSaturationFilter(0.810345f));
			filter.add(new GPUImageContrastFilter(1.16092f));
			filter.add(new GPUImageSharpenFilter(0.344828f));
			filter.add(new GPUImageWhiteBalanceFilter(6522.9883f));
			filter.add(new GPUImageVignetteFilter(1.112069f));
			filter.add(new GPUImageRGBFilter(1.316092f, 1.086207f, 0.867816f));
			return new GPUImageFilterGroup(filter);
		case LEMO_JDR:
			// LEMO_JDR, LEMO_JDY and LEMO_JDB use the same first four values and the same
			// vignette. They differ only in the white-balance argument and the three RGB factors.
			filter.add(new GPUImageBrightnessFilter(0.074713f));
			filter.add(new GPUImageSaturationFilter(0.856322f));
			filter.add(new GPUImageContrastFilter(1.218391f));
			filter.add(new GPUImageSharpenFilter(0.45977f));
			filter.add(new GPUImageWhiteBalanceFilter(5316.092f));
			filter.add(new GPUImageVignetteFilter(0.866379f));
			filter.add(new GPUImageRGBFilter(1.517241f, 0.971264f, 0.977012f));
			return new GPUImageFilterGroup(filter);
		case LEMO_JDY:
			filter.add(new GPUImageBrightnessFilter(0.074713f));
			filter.add(new GPUImageSaturationFilter(0.856322f));
			filter.add(new GPUImageContrastFilter(1.218391f));
			filter.add(new GPUImageSharpenFilter(0.45977f));
			filter.add(new GPUImageWhiteBalanceFilter(7025.8623f));
			filter.add(new GPUImageVignetteFilter(0.866379f));
			filter.add(new GPUImageRGBFilter(1.431034f, 1.143678f, 0.735632f));
			return new GPUImageFilterGroup(filter);
		case LEMO_JDB:
			filter.add(new GPUImageBrightnessFilter(0.074713f));
			filter.add(new GPUImageSaturationFilter(0.856322f));
			filter.add(new GPUImageContrastFilter(1.218391f));
			filter.add(new GPUImageSharpenFilter(0.45977f));
			filter.add(new GPUImageWhiteBalanceFilter(4511.494f));
			filter.add(new GPUImageVignetteFilter(0.866379f));
			filter.add(new GPUImageRGBFilter(1.183908f, 1.114943f, 1.649425f));
			return new GPUImageFilterGroup(filter);
		case LEMO_PB2:
			// LEMO_PB2 is the only LEMO_ case with a negative brightness argument, -0.034483.
			filter.add(new GPUImageBrightnessFilter(-0.034483f));
			filter.add(new GPUImageSaturationFilter(1.04023f));
			filter.add(new GPUImageContrastFilter(0.988506f));
			filter.add(new GPUImageSharpenFilter(0.275862f));
			filter.add(new GPUImageWhiteBalanceFilter(4267.241f));
			filter.add(new GPUImageVignetteFilter(1.12069f));
			filter.add(new GPUImageRGBFilter(1.149425f, 1.04023f, 0.718391f));
			return new GPUImageFilterGroup(filter);
		case FILM_A4:
			// The FILM_ cases follow an ACV curve with settings written as whole-number slider
			// values. PS2GpuImageValueConversion turns those into filter arguments, so 30 and -23
			// here are converted before they reach the contrast and saturation constructors.
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/curves/acv/A4.acv"));
			filter.add(new GPUImageContrastFilter(PS2GpuImageValueConversion.getContrastValue(30.0f)));
			filter.add(new GPUImageSaturationFilter(PS2GpuImageValueConversion.getSaturaValue(-23.0f)));
			filter.add(new GPUImageHueFilter(3.0f));
			return new GPUImageFilterGroup(filter);
		case FILM_A5:
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/curves/acv/A5.acv"));
			filter.add(new GPUImageSaturationFilter(PS2GpuImageValueConversion.getSaturaValue(-30.0f)));
			// Hue arguments are passed raw, such as -7 here, while saturation and contrast go
			// through the conversion helpers.
			filter.add(new GPUImageHueFilter(-7.0f));
			filter.add(new GPUImageContrastFilter(PS2GpuImageValueConversion.getContrastValue(100.0f)));
			return new GPUImageFilterGroup(filter);
		case FILM_A6:
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/curves/acv/A6.acv"));
			filter.add(new GPUImageContrastFilter(PS2GpuImageValueConversion.getContrastValue(58.0f)));
			filter.add(new GPUImageSaturationFilter(PS2GpuImageValueConversion.getSaturaValue(-12.0f)));
			return new GPUImageFilterGroup(filter);
		case FILM_ADEN:
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/curves/acv/ADEN.acv"));
			filter.add(new GPUImageSaturationFilter(PS2GpuImageValueConversion.getSaturaValue(-52.0f)));
			filter.add(new GPUImageContrastFilter(PS2GpuImageValueConversion.getContrastValue(-25.0f)));
			filter.add(new GPUImageHueFilter(-5.0f));
			return new GPUImageFilterGroup(filter);
		case FILM_B1:
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/curves/acv/B1.acv"));
			// A saturation slider value of -100 is passed through getSaturaValue.
			filter.add(new GPUImageSaturationFilter(PS2GpuImageValueConversion.getSaturaValue(-100.0f)));
			return new GPUImageFilterGroup(filter);
		case FILM_B5:
			// FILM_B5 has no curve file. It is only the converted saturation of -100 followed by
			// the converted contrast of 100.
			filter.add(new GPUImageSaturationFilter(PS2GpuImageValueConversion.getSaturaValue(-100.0f)));
			filter.add(new GPUImageContrastFilter(PS2GpuImageValueConversion.getContrastValue(100.0f)));
			return new GPUImageFilterGroup(filter);
		case FILM_CREMA:
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/curves/acv/CREMA.acv"));
			filter.add(new GPUImageSaturationFilter(PS2GpuImageValueConversion.getSaturaValue(-33.0f)));
			filter.add(new GPUImageContrastFilter(PS2GpuImageValueConversion.getContrastValue(-50.0f)));
			// The brightness stage takes its argument from getHighlightsValue(5), not from a
			// brightness-specific conversion.
			filter.add(new GPUImageBrightnessFilter(PS2GpuImageValueConversion.getHighlightsValue(5.0f)));
			return new GPUImageFilterGroup(filter);
		case FILM_HB1:
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/curves/acv/HB1.acv"));
			filter.add(new GPUImageContrastFilter(PS2GpuImageValueConversion.getContrastValue(100.0f)));
			filter.add(new GPUImageSaturationFilter(PS2GpuImageValueConversion.getSaturaValue(-40.0f)));
			filter.add(new GPUImageHueFilter(-7.0f));
			return new GPUImageFilterGroup(filter);
		case FILM_LUDWIG:
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/curves/acv/LUDWING.acv"));
			filter.add(new GPUImageContrastFilter(PS2GpuImageValueConversion.getContrastValue(64.0f)));
			filter.add(new GPUImageSaturationFilter(PS2GpuImageValueConversion.getSaturaValue(-20.0f)));
			filter.add(new GPUImageHueFilter(8.0f));
			return new GPUImageFilterGroup(filter);
		case FILM_M5:
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/curves/acv/M5.acv"));
			filter.add(new GPUImageSaturationFilter(PS2GpuImageValueConversion.getSaturaValue(-20.0f)));
			filter.add(new GPUImageContrastFilter(PS2GpuImageValueConversion.getContrastValue(50.0f)));
			// The one-argument HighlightShadowFilter constructor gets the converted highlight
			// value of 5.
			filter.add(new GPUImageHighlightShadowFilter(PS2GpuImageValueConversion.getHighlightsValue(5.0f)));
			return new GPUImageFilterGroup(filter);
		case FILM_SLUMBER:
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/curves/acv/SLUMBER.acv"));
			filter.add(new GPUImageSaturationFilter(PS2GpuImageValueConversion.getSaturaValue(-40.0f)));
			filter.add(new GPUImageContrastFilter(PS2GpuImageValueConversion.getContrastValue(-7.0f)));
			filter.add(new GPUImageHueFilter(5.0f));
			// Five stages: curve, converted saturation of -40, converted contrast of -7, a raw hue
			// of 5, and a highlight/shadow stage from getHighlightsValue(7).
			filter.add(new GPUImageHighlightShadowFilter(PS2GpuImageValueConversion.getHighlightsValue(7.0f)));
			return new GPUImageFilterGroup(filter);
		case FILM_T1:
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/curves/acv/T1.acv"));
			filter.add(new GPUImageSaturationFilter(PS2GpuImageValueConversion.getSaturaValue(-4.0f)));
			filter.add(new GPUImageContrastFilter(PS2GpuImageValueConversion.getContrastValue(-50.0f)));
			filter.add(new GPUImageHueFilter(-1.0f));
			// The colour filter is built from the int as written. setMix(0.45) is called on it
			// before it is added as the last stage.
			GPUImageFilter t1ColorFilter = new GPUImageColorFilter(-7829368);
			t1ColorFilter.setMix(0.45f);
			filter.add(t1ColorFilter);
			return new GPUImageFilterGroup(filter);
		case FILM_X1:
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/curves/acv/X1.acv"));
			filter.add(new GPUImageSaturationFilter(PS2GpuImageValueConversion.getSaturaValue(-100.0f)));
			filter.add(new GPUImageContrastFilter(PS2GpuImageValueConversion.getContrastValue(26.0f)));
			return new GPUImageFilterGroup(filter);
		case SCENE_W_FIREWORK:
			// Declared here and reused by the later SCENE_W_ cases, which assign a new instance
			// before configuring it. Each case wraps one configured filter in a one-element group.
			// Several parameters match fractions of 255; for example 0.7058824 is 180/255.
			GPUImageSceneLevelControlFilter sceneLevelControlFilter = new GPUImageSceneLevelControlFilter();
			sceneLevelControlFilter.setSceneParameter(0.0f, 0.81f, 0.7058824f, 0.0f, 1.0f);
			filter.add(sceneLevelControlFilter);
			return new GPUImageFilterGroup(filter);
		case SCENE_W_NIGHT:
			sceneLevelControlFilter = new GPUImageSceneLevelControlFilter();
			// 0.05882353 is 15/255 and 0.75686276 is 193/255. The last two parameters are 0.0 and
			// 1.0 in every SCENE_W_ case that calls setSceneParameter.
			sceneLevelControlFilter.setSceneParameter(0.05882353f, 1.8f, 0.75686276f, 0.0f, 1.0f);
			filter.add(sceneLevelControlFilter);
			return new GPUImageFilterGroup(filter);
		case SCENE_W_SUNSET:
			sceneLevelControlFilter = new GPUImageSceneLevelControlFilter();
			sceneLevelControlFilter.setSceneParameter(0.0f, 0.75f, 1.0f, 0.0f, 1.0f);
			filter.add(sceneLevelControlFilter);
			return new GPUImageFilterGroup(filter);
		case SCENE_W_BACKLIT:
			sceneLevelControlFilter = new GPUImageSceneLevelControlFilter();
			// 0.11764706 is 30/255 and 0.9098039 is 232/255.
			sceneLevelControlFilter.setSceneParameter(0.11764706f, 1.2f, 0.9098039f, 0.0f, 1.0f);
			filter.add(sceneLevelControlFilter);
			return new GPUImageFilterGroup(filter);
		case SCENE_W_BRIGHTEN:
			sceneLevelControlFilter = new GPUImageSceneLevelControlFilter();
			// 0.7921569 is 202/255. The second parameter of 1.5 is the only one changed compared
			// with the SCENE_W_ neighbours that share a first value of 0.0.
			sceneLevelControlFilter.setSceneParameter(0.0f, 1.5f, 0.7921569f, 0.0f, 1.0f);
			filter.add(sceneLevelControlFilter);
			return new GPUImageFilterGroup(filter);
		case SCENE_W_DARKEN:
			sceneLevelControlFilter = new GPUImageSceneLevelControlFilter();
			// 0.05490196 is 14/255.
			sceneLevelControlFilter.setSceneParameter(0.05490196f, 0.64f, 1.0f, 0.0f, 1.0f);
			filter.add(sceneLevelControlFilter);
			return new GPUImageFilterGroup(filter);
		case SCENE_W_LOWSAT:
			// Uses its own filter class instead of setSceneParameter, but is still wrapped in a
			// one-element group like the other SCENE_W_ cases.
			filter.add(new GPUImageSceneLowSaturationFilter());
			return new GPUImageFilterGroup(filter);
		case SCENE_W_HIGHSAT:
			sceneLevelControlFilter = new GPUImageSceneLevelControlFilter();
			// 0.06666667 is 17/255 and 0.7529412 is 192/255.
			sceneLevelControlFilter.setSceneParameter(0.06666667f, 1.0f, 0.7529412f, 0.0f, 1.0f);
			filter.add(sceneLevelControlFilter);
			return new GPUImageFilterGroup(filter);
		case SCENE_F_BACKLIT:
			// The SCENE_F_ and SCENE_WN_ cases pass a jpg map and the tone-curve map class to
			// a_2.n, with the empty list twice.
			return a_2.n(context, "filter/Scene/scene_backlit.jpg", GPUImageToneCurveMapFilter.class, filter, filter);
		case SCENE_F_CLOUDY:
			return a_2.n(context, "filter/Scene/scene_cloudy.jpg", GPUImageToneCurveMapFilter.class, filter, filter);
		case SCENE_F_DARKEN:
			return a_2.n(context, "filter/Scene/scene_darken.jpg", GPUImageToneCurveMapFilter.class, filter, filter);
		case SCENE_F_FLASH:
			return a_2.n(context, "filter/Scene/scene_flash.jpg", GPUImageToneCurveMapFilter.class, filter, filter);
		case SCENE_F_FLUORESCENT:
			return a_2.n(context, "filter/Scene/scene_fluorescent.jpg", GPUImageToneCurveMapFilter.class, filter, filter);
		case SCENE_F_FOOD:
			return a_2.n(context, "filter/Scene/scene_food.jpg", GPUImageToneCurveMapFilter.class, filter, filter);
		case SCENE_F_LANDSCAPE:
			return a_2.n(context, "filter/Scene/scene_landscape.jpg", GPUImageToneCurveMapFilter.class, filter, filter);
		case SCENE_F_NIGHT:
			return a_2.n(context, "filter/Scene/scene_night.jpg", GPUImageToneCurveMapFilter.class, filter, filter);
		case SCENE_F_PORTRAIT:
			return a_2.n(context, "filter/Scene/scene_portrait.jpg", GPUImageToneCurveMapFilter.class, filter, filter);
		case SCENE_F_SANDSNOW:
			return a_2.n(context, "filter/Scene/scene_sandsnow.jpg", GPUImageToneCurveMapFilter.class, filter, filter);
		case SCENE_F_SHADE:
			return a_2.n(context, "filter/Scene/scene_shade.jpg", GPUImageToneCurveMapFilter.class, filter, filter);
		case SCENE_F_SUNSET:
			return a_2.n(context, "filter/Scene/scene_sunset.jpg", GPUImageToneCurveMapFilter.class, filter, filter);
		case SCENE_F_THEATRE:
			return a_2.n(context, "filter/Scene/scene_theatre.jpg", GPUImageToneCurveMapFilter.class, filter, filter);
		case SCENE_WN_FENGJING:
			return a_2.n(context, "filter/SceneW/scene_w_fengjing.jpg", GPUImageToneCurveMapFilter.class, filter, filter);
		case SCENE_WN_SHIWU:
			return a_2.n(context, "filter/SceneW/scene_w_shiwu.jpg", GPUImageToneCurveMapFilter.class, filter, filter);
		case SCENE_WN_YANHUO:
			return a_2.n(context, "filter/SceneW/scene_w_yanhuo.jpg", GPUImageToneCurveMapFilter.class, filter, filter);
		case SURI:
			// The named curve cases load files from filter/name_acv through a_2.o. LILIANE uses
			// Lily.acv, so the file name and constant name differ for this one.
			return a_2.o(context, "filter/name_acv/Suri.acv", filter, filter);
		case TAYLOR:
			return a_2.o(context, "filter/name_acv/Taylor.acv", filter, filter);
		case MONROE:
			return a_2.o(context, "filter/name_acv/Monroe.acv", filter, filter);
		case SHIRLEY:
			return a_2.o(context, "filter/name_acv/Shirley.acv", filter, filter);
		case HEPBURN:
			return a_2.o(context, "filter/name_acv/Hepburn.acv", filter, filter);
		case LILIANE:
			return a_2.o(context, "filter/name_acv/Lily.acv", filter, filter);
		case ALSA:
			return a_2.o(context, "filter/name_acv/Alsa.acv", filter, filter);
		case GARBO:
			return a_2.o(context, "filter/name_acv/Garbo.acv", filter, filter);
		case INGRID:
			return a_2.o(context, "filter/name_acv/Ingrid.acv", filter, filter);
		case MIHO:
			return a_2.o(context, "filter/name_acv/Miho.acv", filter, filter);
		case BETTY:
			return a_2.o(context, "filter/name_acv/Betty.acv", filter, filter);
		case SOPHIA:
			return a_2.o(context, "filter/name_acv/Sophia.acv", filter, filter);
		case VIVIEN:
			// Same six stages and the same values as BWRetro. Only the final ACV file differs.
			filter.add(new GPUImageSaturationFilter(0));
			filter.add(new GPUImageExposureFilter(-0.5f));
			defPointF.x = 0.35f;
			defPointF.y = 0.35f;
			filter.add(new GPUImageVignetteExposureFilter(defPointF, 0.2f, -0.5f, 0.4f, 0.85f));
			filter.add(new GPUImageVignetteContrastFilter(defPointF, 0.7f, 1.2f, 0.2f, 0.75f));
			filter.add(new GPUImageVignetteSharpenFilter(defPointF, 0.18f, -0.45f, 0.2f, 0.75f));
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/name_acv/Vivien.acv"));
			return new GPUImageFilterGroup(filter);
		case LOMO1:
			// The curve filter's mix is set to 0.6 before it is added, so only part of the curve's
			// effect is kept. A default-constructed vignette follows.
			GPUImageFilter l1Filter = GPUImageFilterCreator.createACVCurveFilter(context, "filter/lomo/l1.acv");
			l1Filter.setMix(0.6f);
			filter.add(l1Filter);
			filter.add(new GPUImageVignetteFilter());
			return new GPUImageFilterGroup(filter);
		case LOMO2:
			// Converts to grayscale before the partial (0.6 mix) curve, so the curve works on an
			// image without colour.
			filter.add(new GPUImageGrayscaleFilter());
			GPUImageFilter l2filter = GPUImageFilterCreator.createACVCurveFilter(context, "filter/lomo/l2.acv");
			l2filter.setMix(0.6f);
			filter.add(l2filter);
			filter.add(new GPUImageVignetteFilter());
			return new GPUImageFilterGroup(filter);
		case LOMO3:
			GPUImageFilter l3filter = GPUImageFilterCreator.createACVCurveFilter(context, "filter/lomo/l3.acv");
			// Same pattern as LOMO1 with a higher mix of 0.875.
			l3filter.setMix(0.875f);
			filter.add(l3filter);
			filter.add(new GPUImageVignetteFilter());
			return new GPUImageFilterGroup(filter);
		case SHX_LOMO_1:
			// SHX_LOMO_1 to SHX_LOMO_11 put a vignette with argument 0.95 before their own curve,
			// so the curve also acts on the darkened edges.
			filter.add(new GPUImageVignetteFilter(0.95f));
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/shx_lomo/shx_lomo_1.acv"));
			return new GPUImageFilterGroup(filter);
		case SHX_LOMO_2:
			filter.add(new GPUImageVignetteFilter(0.95f));
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/shx_lomo/shx_lomo_2.acv"));
			return new GPUImageFilterGroup(filter);
		case SHX_LOMO_3:
			filter.add(new GPUImageVignetteFilter(0.95f));
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/shx_lomo/shx_lomo_3.acv"));
			return new GPUImageFilterGroup(filter);
		case SHX_LOMO_4:
			filter.add(new GPUImageVignetteFilter(0.95f));
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context,"filter/shx_lomo/shx_lomo_4.acv"));
			return new GPUImageFilterGroup(filter);
		case SHX_LOMO_5:
			filter.add(new GPUImageVignetteFilter(0.95f));
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context,"filter/shx_lomo/shx_lomo_5.acv"));
			return new GPUImageFilterGroup(filter);
		case SHX_LOMO_6:
			filter.add(new GPUImageVignetteFilter(0.95f));
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context,"filter/shx_lomo/shx_lomo_6.acv"));
			return new GPUImageFilterGroup(filter);
		case SHX_LOMO_7:
			filter.add(new GPUImageVignetteFilter(0.95f));
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context,"filter/shx_lomo/shx_lomo_7.acv"));
			return new GPUImageFilterGroup(filter);
		case SHX_LOMO_8:
			filter.add(new GPUImageVignetteFilter(0.95f));
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context,"filter/shx_lomo/shx_lomo_8.acv"));
			return new GPUImageFilterGroup(filter);
		case SHX_LOMO_9:
			filter.add(new GPUImageVignetteFilter(0.95f));
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context,"filter/shx_lomo/shx_lomo_9.acv"));
			return new GPUImageFilterGroup(filter);
		case SHX_LOMO_10:
			filter.add(new GPUImageVignetteFilter(0.95f));
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context,"filter/shx_lomo/shx_lomo_10.acv"));
			return new GPUImageFilterGroup(filter);
		case SHX_LOMO_11:
			filter.add(new GPUImageVignetteFilter(0.95f));
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context,"filter/shx_lomo/shx_lomo_11.acv"));
			return new GPUImageFilterGroup(filter);
		case SHX_LOMO_12:
			// The only SHX_LOMO case that uses the two-argument vignette constructor, adding 0.5
			// as the second value.
			filter.add(new GPUImageVignetteFilter(0.95f,0.5f));
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context,"filter/shx_lomo/shx_lomo_12.acv"));
			return new GPUImageFilterGroup(filter);
		case SHX_PURE_1:
			// The SHX_PURE, SHX_FILM and SHX_RETRO cases without _S pass their ACV path to a_2.o
			// with the empty list twice.
			return a_2.o(context, "filter/shx_pure/shx_pure_1.acv", filter, filter);
		case SHX_PURE_2:
			return a_2.o(context, "filter/shx_pure/shx_pure_2.acv", filter, filter);
		case SHX_PURE_3:
			return a_2.o(context, "filter/shx_pure/shx_pure_3.acv", filter, filter);
		case SHX_PURE_4:
			return a_2.o(context, "filter/shx_pure/shx_pure_4.acv", filter, filter);
		case SHX_PURE_5:
			return a_2.o(context, "filter/shx_pure/shx_pure_5.acv", filter, filter);
		case SHX_PURE_6:
			return a_2.o(context, "filter/shx_pure/shx_pure_6.acv", filter, filter);
		case SHX_PURE_7:
			return a_2.o(context, "filter/shx_pure/shx_pure_7.acv", filter, filter);
		case SHX_PURE_8:
			return a_2.o(context, "filter/shx_pure/shx_pure_8.acv", filter, filter);
		case SHX_PURE_S_1:
			// The _S variants call a_2.l with a leading float. It is 0.7 for SHX_PURE_S, 0.6 for
			// SHX_FILM_S and 0.57 for SHX_RETRO_S, with the list given as both the second and
			// fifth arguments.
			return a_2.l(0.7f, filter, context, "filter/shx_pure_s/shx_pure_s_1.acv", filter);
		case SHX_PURE_S_2:
			return a_2.l(0.7f, filter, context, "filter/shx_pure_s/shx_pure_s_2.acv", filter);
		case SHX_PURE_S_3:
			return a_2.l(0.7f, filter, context, "filter/shx_pure_s/shx_pure_s_3.acv", filter);
		case SHX_PURE_S_4:
			return a_2.l(0.7f, filter, context, "filter/shx_pure_s/shx_pure_s_4.acv", filter);
		case SHX_PURE_S_5:
			return a_2.l(0.7f, filter, context, "filter/shx_pure_s/shx_pure_s_5.acv", filter);
		case SHX_PURE_S_6:
			return a_2.l(0.7f, filter, context, "filter/shx_pure_s/shx_pure_s_6.acv", filter);
		case SHX_PURE_S_7:
			return a_2.l(0.7f, filter, context, "filter/shx_pure_s/shx_pure_s_7.acv", filter);
		case SHX_PURE_S_8:
			return a_2.l(0.7f, filter, context, "filter/shx_pure_s/shx_pure_s_8.acv", filter);
		case SHX_PURE_S_9:
			return a_2.l(0.7f, filter, context, "filter/shx_pure_s/shx_pure_s_9.acv", filter);
		case SHX_PURE_S_10:
			return a_2.l(0.7f, filter, context, "filter/shx_pure_s/shx_pure_s_10.acv", filter);
		case SHX_PURE_S_11:
			return a_2.l(0.7f, filter, context, "filter/shx_pure_s/shx_pure_s_11.acv", filter);
		case SHX_PURE_S_12:
			return a_2.l(0.7f, filter, context, "filter/shx_pure_s/shx_pure_s_12.acv", filter);
		case SHX_FILM_1:
			return a_2.o(context, "filter/shx_film/shx_film_1.acv", filter, filter);
		case SHX_FILM_2:
			return a_2.o(context, "filter/shx_film/shx_film_2.acv", filter, filter);
		case SHX_FILM_3:
			return a_2.o(context, "filter/shx_film/shx_film_3.acv", filter, filter);
		case SHX_FILM_4:
			return a_2.o(context, "filter/shx_film/shx_film_4.acv", filter, filter);
		case SHX_FILM_5:
			return a_2.o(context, "filter/shx_film/shx_film_5.acv", filter, filter);
		case SHX_FILM_6:
			return a_2.o(context, "filter/shx_film/shx_film_6.acv", filter, filter);
		case SHX_FILM_7:
			return a_2.o(context, "filter/shx_film/shx_film_7.acv", filter, filter);
		case SHX_FILM_8:
			return a_2.o(context, "filter/shx_film/shx_film_8.acv", filter, filter);
		case SHX_FILM_9:
			return a_2.o(context, "filter/shx_film/shx_film_9.acv", filter, filter);
		case SHX_FILM_10:
			return a_2.o(context, "filter/shx_film/shx_film_10.acv", filter, filter);
		case SHX_FILM_S_1:
			// Each SHX_FILM_S case passes 0.6 as the leading float.
			return a_2.l(0.6f, filter, context, "filter/shx_film_s/shx_film_s_1.acv", filter);
		case SHX_FILM_S_2:
			return a_2.l(0.6f, filter, context, "filter/shx_film_s/shx_film_s_2.acv", filter);
		case SHX_FILM_S_3:
			return a_2.l(0.6f, filter, context, "filter/shx_film_s/shx_film_s_3.acv", filter);
		case SHX_FILM_S_4:
			return a_2.l(0.6f, filter, context, "filter/shx_film_s/shx_film_s_4.acv", filter);
		case SHX_FILM_S_5:
			return a_2.l(0.6f, filter, context, "filter/shx_film_s/shx_film_s_5.acv", filter);
		case SHX_FILM_S_6:
			return a_2.l(0.6f, filter, context, "filter/shx_film_s/shx_film_s_6.acv", filter);
		case SHX_RETRO_1:
			return a_2.o(context, "filter/shx_retro/shx_retro_1.acv", filter, filter);
		case SHX_RETRO_2:
			return a_2.o(context, "filter/shx_retro/shx_retro_2.acv", filter, filter);
		case SHX_RETRO_3:
			return a_2.o(context, "filter/shx_retro/shx_retro_3.acv", filter, filter);
		case SHX_RETRO_4:
			return a_2.o(context, "filter/shx_retro/shx_retro_4.acv", filter, filter);
		case SHX_RETRO_5:
			return a_2.o(context, "filter/shx_retro/shx_retro_5.acv", filter, filter);
		case SHX_RETRO_6:
			return a_2.o(context, "filter/shx_retro/shx_retro_6.acv", filter, filter);
		case SHX_RETRO_7:
			return a_2.o(context, "filter/shx_retro/shx_retro_7.acv", filter, filter);
		case SHX_RETRO_8:
			return a_2.o(context, "filter/shx_retro/shx_retro_8.acv", filter, filter);
		case SHX_RETRO_9:
			return a_2.o(context, "filter/shx_retro/shx_retro_9.acv", filter, filter);
		case SHX_RETRO_10:
			return a_2.o(context, "filter/shx_retro/shx_retro_10.acv", filter, filter);
		case SHX_RETRO_11:
			return a_2.o(context, "filter/shx_retro/shx_retro_11.acv", filter, filter);
		case SHX_RETRO_12:
			return a_2.o(context, "filter/shx_retro/shx_retro_12.acv", filter, filter);
		case SHX_RETRO_13:
			return a_2.o(context, "filter/shx_retro/shx_retro_13.acv", filter, filter);
		case SHX_RETRO_S_1:
			// Each SHX_RETRO_S case passes 0.57 as the leading float.
			return a_2.l(0.57f, filter, context, "filter/shx_retro_s/shx_retro_s_1.acv", filter);
		case SHX_RETRO_S_2:
			return a_2.l(0.57f, filter, context, "filter/shx_retro_s/shx_retro_s_2.acv", filter);
		case SHX_RETRO_S_3:
			return a_2.l(0.57f, filter, context, "filter/shx_retro_s/shx_retro_s_3.acv", filter);
		case SHX_RETRO_S_4:
			return a_2.l(0.57f, filter, context, "filter/shx_retro_s/shx_retro_s_4.acv", filter);
		case SHX_RETRO_S_5:
			return a_2.l(0.57f, filter, context, "filter/shx_retro_s/shx_retro_s_5.acv", filter);

		case LOMO4:
			// A six-stage chain: partial desaturation to 0.63, a levels stage, the l4 curve, an
			// overlay blend, opacity 0.14, then the vignette.
			filter.add(new GPUImageSaturationFilter(0.63f));
			GPUImageLevelsFilter LOMO4_GPUImageLevelsFilter = new GPUImageLevelsFilter();
			// The three-argument setMin gets 0, 0.71 and 227/255, about 0.890.
			LOMO4_GPUImageLevelsFilter.setMin(0f, 0.71f, 227f / 255f);
			filter.add(LOMO4_GPUImageLevelsFilter);
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/lomo/l4.acv"));
			// The overlay blend uses the two-argument creator, so it gets no colour int or texture
			// path from this case.
			filter.add(GPUImageFilterCreator.createBlendFilter(context, GPUImageOverlayBlendFilter.class));
			filter.add(new GPUImageOpacityFilter(0.14f));
			filter.add(new GPUImageVignetteFilter());
			return new GPUImageFilterGroup(filter);
		case LOMO5:
			GPUImageFilter l5Filter = GPUImageFilterCreator.createACVCurveFilter(context, "filter/lomo/l5.acv");
			l5Filter.setMix(0.9f);
			filter.add(l5Filter);
			filter.add(new GPUImageVignetteFilter());
			return new GPUImageFilterGroup(filter);
		case LOMO6:
			filter.add(new GPUImageSaturationFilter(0.75f));
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/lomo/l6.acv"));
			filter.add(new GPUImageVignetteFilter());
			return new GPUImageFilterGroup(filter);
		case LOMO7:
			GPUImageLevelsFilter LOMO7_GPUImageLevelsFilter = new GPUImageLevelsFilter();
			// The three-argument setMin sets the overall levels to 0, 0.42 and 235/255 (about
			// 0.922). The five-argument setRedMin then adds red-only values, ending with 100/255
			// and 123/255.
			LOMO7_GPUImageLevelsFilter.setMin(0f, 0.42f, 235f / 255f);
			LOMO7_GPUImageLevelsFilter.setRedMin(0f, 1.56f, 179f / 255f, 100f / 255f, 123f / 255f);
			filter.add(LOMO7_GPUImageLevelsFilter);
			filter.add(new GPUImageVignetteFilter());
			return new GPUImageFilterGroup(filter);
		case LOMO8:
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/lomo/l8.acv"));
			GPUImageColorBalanceFilter LOMO8_GPUImageColorBalanceFilter = new GPUImageColorBalanceFilter();
			// Shadows get the triple (-0.1, -0.135, 0). The method name setShowdows is used as it
			// is declared.
			LOMO8_GPUImageColorBalanceFilter.setShowdows(new float[] {-0.1f, -0.135f, 0});
			LOMO8_GPUImageColorBalanceFilter.setPreserveLuminosity(false);
			filter.add(LOMO8_GPUImageColorBalanceFilter);
			filter.add(new GPUImageVignetteFilter());
			return new GPUImageFilterGroup(filter);
		case LOMO9:
			GPUImageFilter LOMO9_GPUImageFilter = GPUImageFilterCreator.createACVCurveFilter(context, "filter/lomo/l9.acv");
			// A 0.6 mix on the curve, then levels given with five arguments: 0, 0.8, 1, 34/255 and
			// 220/255.
			LOMO9_GPUImageFilter.setMix(0.6f);
			filter.add(LOMO9_GPUImageFilter);
			GPUImageLevelsFilter LOMO9_GPUImageLevelsFilter = new GPUImageLevelsFilter();
			LOMO9_GPUImageLevelsFilter.setMin(0f, 0.8f, 1f, 34f / 255f, 220f / 255f);
			filter.add(LOMO9_GPUImageLevelsFilter);
			filter.add(new GPUImageVignetteFilter());
			return new GPUImageFilterGroup(filter);
		case LOMO10:
			// Saturation is lowered to 0.85 before a curve mixed at 0.55.
			filter.add(new GPUImageSaturationFilter(0.85f));
			GPUImageFilter LOMO10_GPUImageFilter = GPUImageFilterCreator.createACVCurveFilter(context, "filter/lomo/l10.acv");
			LOMO10_GPUImageFilter.setMix(0.55f);
			filter.add(LOMO10_GPUImageFilter);
			filter.add(new GPUImageVignetteFilter());
			return new GPUImageFilterGroup(filter);
		case LOMO11:
			// The three-array constructor receives literal arrays, so this stage shares nothing
			// with the scratch arrays declared at the top.
			filter.add(new GPUImageColorBalanceFilter(new float[] {0f, -0.05f, 0f}, new float[] {-0.12f, 0.09f, -0.03f},
					new float[] {0f, -0.065f, 0.13f}));
			// The three-argument createBlendFilter takes an int value and a blend class. Here the
			// exclusion blend gets the int literal as written.
			filter.add(GPUImageFilterCreator.createBlendFilter(context, 863504640, GPUImageExclusionBlendFilter.class));
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/lomo/l11.acv"));
			filter.add(new GPUImageVignetteFilter());
			return new GPUImageFilterGroup(filter);
		case LOMO12:
			// An opacity stage of 0.6 comes first, before colour balance and two colour-int
			// blends.
			filter.add(new GPUImageOpacityFilter(0.6f));
			GPUImageColorBalanceFilter LOMO12_GPUImageColorBalanceFilter = new GPUImageColorBalanceFilter();
			// Both shadows and midtones are set on the same instance, and
			// setPreserveLuminosity(false) is called before it is added.
			LOMO12_GPUImageColorBalanceFilter.setShowdows(new float[] {0f, 0f, 0.105f});
			LOMO12_GPUImageColorBalanceFilter.setMidtones(new float[] {-0.23f, 0.01f, -0.16f});
			LOMO12_GPUImageColorBalanceFilter.setPreserveLuminosity(false);
			filter.add(LOMO12_GPUImageColorBalanceFilter);
			filter.add(GPUImageFilterCreator.createBlendFilter(context, -5456156, GPUImageSoftLightBlendFilter.class));
			filter.add(GPUImageFilterCreator.createBlendFilter(context, -16767389, GPUImageLightenBlendFilter.class));
			filter.add(new GPUImageVignetteFilter());
			return new GPUImageFilterGroup(filter);
		case LOMO13:
			// Only a soft-light blend with a colour int, followed by the vignette.
			filter.add(GPUImageFilterCreator.createBlendFilter(context, -9652759, GPUImageSoftLightBlendFilter.class));
			filter.add(new GPUImageVignetteFilter());
			return new GPUImageFilterGroup(filter);
		case LOMO14:
			filter.add(new GPUImageSaturationFilter(1.21f));
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/lomo/l14.acv"));
			filter.add(GPUImageFilterCreator.createBlendFilter(context, -16185051, GPUImageExclusionBlendFilter.class));
			// A sharpen stage with default strength sits between the exclusion blend and the
			// vignette.
			filter.add(new GPUImageSharpenFilter());
			filter.add(new GPUImageVignetteFilter());
			return new GPUImageFilterGroup(filter);
		case LOMO15:
			GPUImageLevelsFilter LOMO15_GPUImageLevelsFilter = new GPUImageLevelsFilter();
			// The first levels stage is added before the variable is reassigned. The second
			// instance, set to 45/255, 1.16, 224/255, 22/255 and 219/255, goes after the l15
			// curve.
			LOMO15_GPUImageLevelsFilter.setMin(0f, 1f, 1f, 29f / 255f, 223f / 255f);
			filter.add(LOMO15_GPUImageLevelsFilter);

			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/lomo/l15.acv"));
			LOMO15_GPUImageLevelsFilter = new GPUImageLevelsFilter();
			LOMO15_GPUImageLevelsFilter.setMin(45f / 255f, 1.16f, 224f / 255f, 22f / 255f, 219f / 255f);
			filter.add(LOMO15_GPUImageLevelsFilter);
			filter.add(new GPUImageVignetteFilter());
			return new GPUImageFilterGroup(filter);
		case LOMO16:
			GPUImageLevelsFilter LOMO16_GPUImageLevelsFilter = new GPUImageLevelsFilter();
			// Levels first, then the l16 curve added twice. The first copy uses a 0.6 mix and the
			// second the default mix set by the creator.
			LOMO16_GPUImageLevelsFilter.setMin(30f / 255f, 0.7f, 1f, 49f / 255f, 1f);
			filter.add(LOMO16_GPUImageLevelsFilter);
			GPUImageFilter l16Filter = GPUImageFilterCreator.createACVCurveFilter(context, "filter/lomo/l16.acv");
			l16Filter.setMix(0.6f);
			filter.add(l16Filter);
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/lomo/l16.acv"));
			filter.add(new GPUImageVignetteFilter());
			return new GPUImageFilterGroup(filter);
		case LOMO17:
			// Colour balance from three literal arrays, levels with a midtone value of 1.74, then
			// an opacity stage of 0.6 before the vignette.
			filter.add(new GPUImageColorBalanceFilter(new float[] {-0.21f, -0.04f, 0.365f}, new float[] {-0.115f, 0.065f, 0.15f},
					new float[] {0.21f, -0.01f, -0.335f}));
			GPUImageLevelsFilter LOMO17_GPUImageLevelsFilter = new GPUImageLevelsFilter();
			LOMO17_GPUImageLevelsFilter.setMin(9f / 255f, 1.74f, 206f / 255f, 25f / 255f, 229f / 255f);
			filter.add(LOMO17_GPUImageLevelsFilter);
			filter.add(new GPUImageOpacityFilter(0.6f));
			filter.add(new GPUImageVignetteFilter());
			return new GPUImageFilterGroup(filter);
		case LOMO18:
			GPUImageLevelsFilter LOMO18_GPUImageLevelsFilter = new GPUImageLevelsFilter();
			// setMin gets 0, 0.6 and an int literal 1. Java widens it to 1.0f. A hue stage with
			// default angle follows the curve.
			LOMO18_GPUImageLevelsFilter.setMin(0f, 0.6f, 1);
			filter.add(LOMO18_GPUImageLevelsFilter);
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/lomo/l18.acv"));
			filter.add(new GPUImageHueFilter());
			filter.add(new GPUImageVignetteFilter());
			return new GPUImageFilterGroup(filter);
		case LOMO19:
			// Brightness and contrast alternate around the curve and the colour balance: -0.25 and
			// 2.0 before, then 0.27, 0.76, 0.03 and 1.11 after. Each stage acts on the output of
			// the previous one, so these pairs cannot be merged without changing the result.
			filter.add(new GPUImageBrightnessFilter(-0.25f));
			filter.add(new GPUImageContrastFilter(2f));
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/lomo/l19.acv"));
			// The four-argument colour-balance constructor passes false as its last argument,
			// matching the setPreserveLuminosity(false) calls in other cases.
			filter.add(new GPUImageColorBalanceFilter(new float[] {0f, -0.025f, 0.12f}, new float[] {0f, 0f, 0.31f},
					new float[] {0f, -0.015f, -0.065f}, false));
			filter.add(new GPUImageBrightnessFilter(0.27f));
			filter.add(new GPUImageContrastFilter(0.76f));
			filter.add(new GPUImageBrightnessFilter(0.03f));
			filter.add(new GPUImageContrastFilter(1.11f));
			filter.add(new GPUImageVignetteFilter());
			return new GPUImageFilterGroup(filter);
		case LOMO20:
			// Contrast 1.25 before the l20 curve, then the vignette.
			filter.add(new GPUImageContrastFilter(1.25f));
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/lomo/l20.acv"));
			filter.add(new GPUImageVignetteFilter());
			return new GPUImageFilterGroup(filter);
		case LOMO21:
			GPUImageColorBalanceFilter LOMO21_GPUImageColorBalanceFilter = new GPUImageColorBalanceFilter();
			// A midtones-only balance with preserve luminosity off, then the vignette. LOMO21 has
			// no curve file.
			LOMO21_GPUImageColorBalanceFilter.setMidtones(new float[] {-0.125f, 0f, 0.135f});
			LOMO21_GPUImageColorBalanceFilter.setPreserveLuminosity(false);
			filter.add(LOMO21_GPUImageColorBalanceFilter);
			filter.add(new GPUImageVignetteFilter());
			return new GPUImageFilterGroup(filter);
		case LOMO22:
			GPUImageColorBalanceFilter LOMO22_GPUImageColorBalanceFilter = new GPUImageColorBalanceFilter();
			// Two midtone balances with a multiply blend between them. The second instance shifts
			// only the first channel, by 0.315.
			LOMO22_GPUImageColorBalanceFilter.setMidtones(new float[] {0.195f, 0f, -0.37f});
			filter.add(LOMO22_GPUImageColorBalanceFilter);
			filter.add(GPUImageFilterCreator.createBlendFilter(context, -2613, GPUImageMultiplyBlendFilter.class));
			GPUImageColorBalanceFilter LOMO22_GPUImageColorBalanceFilter1 = new GPUImageColorBalanceFilter();
			LOMO22_GPUImageColorBalanceFilter1.setMidtones(new float[] {0.315f, 0f, 0f});
			filter.add(LOMO22_GPUImageColorBalanceFilter1);
			filter.add(new GPUImageVignetteFilter());
			return new GPUImageFilterGroup(filter);
		case LOMO23:
			GPUImageColorBalanceFilter LOMO23_GPUImageColorBalanceFilter = new GPUImageColorBalanceFilter();
			// Same structure and blend int as LOMO22, with the midtone values in a different
			// order.
			LOMO23_GPUImageColorBalanceFilter.setMidtones(new float[] {0.415f, 0f, 0f});
			filter.add(LOMO23_GPUImageColorBalanceFilter);
			filter.add(GPUImageFilterCreator.createBlendFilter(context, -2613, GPUImageMultiplyBlendFilter.class));
			GPUImageColorBalanceFilter LOMO23_GPUImageColorBalanceFilter1 = new GPUImageColorBalanceFilter();
			LOMO23_GPUImageColorBalanceFilter1.setMidtones(new float[] {-0.24f, 0f, 0.11f});
			filter.add(LOMO23_GPUImageColorBalanceFilter1);
			filter.add(new GPUImageVignetteFilter());
			return new GPUImageFilterGroup(filter);
		case LOMO24:
			// Traces the scratch arrays through four colour-balance stages. First call: rgb
			// (-0.315, -0.085, 0.230), blackColor (0, 0, -0.5). Second: rgb (0.125, 0, 0.185),
			// blackColor (0, 0, 0). Third: rgb (-0.190, 0, 0.220); rgb[1] stays at 0 from the
			// second call. Fourth: rgb (-0.305, -0.095, -0.105). whiteColor stays all zeros
			// throughout.
			rgb[0] = -0.315f;
			rgb[1] = -0.085f;
			rgb[2] = 0.230f;
			blackColor[2] = -0.50f;
			filter.add(new GPUImageColorBalanceFilter(whiteColor, rgb, blackColor));
			GPUImageLevelsFilter LOMO24_GPUImageLevelsFilter = new GPUImageLevelsFilter();
			// The levels stage sits between the first and second colour balance. Its values are 0,
			// 1.23 and 195/255 (about 0.765).
			LOMO24_GPUImageLevelsFilter.setMin(0f, 1.23f, 195f / 255f);
			filter.add(LOMO24_GPUImageLevelsFilter);
			rgb[0] = 0.125f;
			rgb[1] = 0f;
			rgb[2] = 0.185f;
			blackColor[2] = 0f;
			filter.add(new GPUImageColorBalanceFilter(whiteColor, rgb, blackColor, false));
			rgb[0] = -0.190f;
			rgb[2] = 0.220f;
			filter.add(new GPUImageColorBalanceFilter(whiteColor, rgb, blackColor, false));
			// A multiply blend with a colour int comes between the third and fourth balance
			// stages.
			filter.add(GPUImageFilterCreator.createBlendFilter(context, -2104, GPUImageMultiplyBlendFilter.class));
			rgb[0] = -0.305f;
			rgb[1] = -0.095f;
			rgb[2] = -0.105f;
			filter.add(new GPUImageColorBalanceFilter(whiteColor, rgb, blackColor, false));
			filter.add(new GPUImageVignetteFilter());
			return new GPUImageFilterGroup(filter);
		case LOMO25:
			// First balance: rgb (0, 0, -0.195), blackColor (0, 0.145, 0), whiteColor (0, 0,
			// 0.33). Second: rgb (-0.45, -0.32, -0.45), blackColor (-0.085, 0, 0), whiteColor back
			// to zeros. Resetting blackColor[1] and whiteColor[2] to 0 keeps the first stage's
			// values out of the second.
			rgb[2] = -0.195f;
			blackColor[1] = 0.145f;
			whiteColor[2] = 0.330f;
			filter.add(new GPUImageColorBalanceFilter(whiteColor, rgb, blackColor, false));
			rgb[0] = -0.450f;
			rgb[1] = -0.320f;
			rgb[2] = -0.450f;
			blackColor[0] = -0.085f;
			blackColor[1] = 0f;
			whiteColor[2] = 0f;
			filter.add(new GPUImageColorBalanceFilter(whiteColor, rgb, blackColor, false));
			filter.add(new GPUImageVignetteFilter());
			return new GPUImageFilterGroup(filter);
		case LOMO26:
			// Uses the three-argument constructor, without the false flag that LOMO25 passes, then
			// a multiply blend with a colour int.
			rgb[1] = -0.290f;
			rgb[2] = -0.145f;
			blackColor[2] = 0.175f;
			whiteColor[0] = -0.490f;
			filter.add(new GPUImageColorBalanceFilter(whiteColor, rgb, blackColor));
			filter.add(GPUImageFilterCreator.createBlendFilter(context, -2063609232, GPUImageMultiplyBlendFilter.class));
			filter.add(new GPUImageVignetteFilter());
			return new GPUImageFilterGroup(filter);
		case LOMO27:
			// Before the second balance, every value set for the first stage is set back to 0 and
			// only whiteColor[2] is given 0.34. So the second stage sees rgb and blackColor all
			// zero.
			rgb[2] = -0.125f;
			blackColor[2] = 0.130f;
			whiteColor[0] = -0.490f;
			filter.add(new GPUImageColorBalanceFilter(whiteColor, rgb, blackColor));
			rgb[2] = 0f;
			blackColor[2] = 0f;
			whiteColor[0] = 0f;
			whiteColor[2] = 0.340f;
			filter.add(new GPUImageColorBalanceFilter(whiteColor, rgb, blackColor));
			filter.add(GPUImageFilterCreator.createBlendFilter(context, -9559, GPUImageMultiplyBlendFilter.class));
			filter.add(new GPUImageOpacityFilter(0.55f));
			filter.add(new GPUImageVignetteFilter());
			return new GPUImageFilterGroup(filter);
		case LOMO28:
			// Desaturates fully before the l28 curve, then applies a colour balance with rgb
			// (-0.055, 0, 0.080) and whiteColor (0.145, 0, 0.085).
			filter.add(new GPUImageSaturationFilter(0f));
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/lomo/l28.acv"));
			rgb[0] = -0.055f;
			rgb[2] = 0.080f;
			whiteColor[0] = 0.145f;
			whiteColor[2] = 0.085f;
			filter.add(new GPUImageColorBalanceFilter(whiteColor, rgb, blackColor));
			filter.add(GPUImageFilterCreator.createBlendFilter(context, -19456, GPUImageMultiplyBlendFilter.class));
			filter.add(new GPUImageOpacityFilter(0.090f));
			filter.add(new GPUImageVignetteFilter());
			return new GPUImageFilterGroup(filter);
		case LOMO29:
			// All three arrays get values for one balance stage. Then a colour filter and a
			// multiply blend are built from the same int literal.
			rgb[0] = 0.315f;
			rgb[1] = 0.300f;
			rgb[2] = 0.345f;
			whiteColor[0] = 0.055f;
			whiteColor[1] = -0.245f;
			whiteColor[2] = -0.270f;
			blackColor[1] = 0.120f;
			blackColor[2] = 0.260f;
			filter.add(new GPUImageColorBalanceFilter(whiteColor, rgb, blackColor));
			filter.add(new GPUImageColorFilter(-3417159));
			filter.add(GPUImageFilterCreator.createBlendFilter(context, -3417159, GPUImageMultiplyBlendFilter.class));
			filter.add(new GPUImageVignetteFilter());
			return new GPUImageFilterGroup(filter);
		case LOMO30:
			// First balance: rgb (0.23, -0.145, 0.03), blackColor (-0.25, 0.05, -0.15). After an
			// exclusion blend and opacity 0.51, rgb becomes (0, -0.17, -0.01) and blackColor goes
			// back to zeros for the second balance. 00f is just 0.
			rgb[0] = 0.230f;
			rgb[1] = -0.145f;
			rgb[2] = 0.030f;
			blackColor[0] = -0.250f;
			blackColor[1] = 0.050f;
			blackColor[2] = -0.150f;
			filter.add(new GPUImageColorBalanceFilter(whiteColor, rgb, blackColor));
			filter.add(GPUImageFilterCreator.createBlendFilter(context, -16763238, GPUImageExclusionBlendFilter.class));
			filter.add(new GPUImageOpacityFilter(0.51f));
			rgb[0] = 00f;
			rgb[1] = -0.170f;
			rgb[2] = -0.010f;
			blackColor[0] = 00f;
			blackColor[1] = 00f;
			blackColor[2] = 00f;
			filter.add(new GPUImageColorBalanceFilter(whiteColor, rgb, blackColor));
			filter.add(new GPUImageVignetteFilter());
			return new GPUImageFilterGroup(filter);
		case SEASON_SPRING_GLORIOUS_BABY:
			// Several season, sweet, fade, film, retro and food cases return a dedicated class
			// with no arguments, so all of their setup lives in that class.
			return new GPUSeasonGloriousSpringBabyFilter();
		case SEASON_SPRING_BLOSSOM:
			return new GPUSeasonSpringBlossomFilter();
		case SEASON_SPRING_LIGHT:
			return new GPUSeasonSpringLightFilter();
		case SEASON_SUMMER_CLASSIC:
			// Brightness 0.04 before the first summer curve and 0.13 after it, then per-channel
			// levels and a second curve.
			filter.add(new GPUImageBrightnessFilter(0.04f));
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/season/summer/classic_1.acv"));
			filter.add(new GPUImageBrightnessFilter(0.13f));
			GPUImageLevelsFilter levelsFilter = new GPUImageLevelsFilter();
			levelsFilter.setRedMin(0, 0.94f, 1f);
			levelsFilter.setGreenMin(0, 0.96f, 1f);
			// The blue channel alone gets a raised black value of 14/255 (about 0.055) and a white
			// value of 247/255 (about 0.969).
			levelsFilter.setBlueMin(14f / 255f, 0.89f, 247f / 255f);
			filter.add(levelsFilter);
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/season/summer/classic_2.acv"));
			return new GPUImageFilterGroup(filter);
		case SEASON_SUMMER_INDIAN:
			return new GPUSeasonSummerIndianFilter();
		case SEASON_SUMMER_DAY:
			return new GPUSeasonSummerDayFilter();
		case SEASON_AUTUMN_DAWOOD_HAMADA:
			// The list already holds a levels stage at 0.078431375 (20/255) and an exposure of
			// 0.355 when it goes to a_2.l with a leading float of 1.1.
			GPUImageLevelsFilter filter1 = new GPUImageLevelsFilter();
			filter1.setMin(0.078431375f, 1f, 1f);
			filter.add(filter1);
			filter.add(new GPUImageExposureFilter(0.355f));
			return a_2.l(1.1f,filter, context,"filter/season/autumn/dawood_hamada.acv",filter);
		case SEASON_AUTUMN_GENTLE:
			return new GPUSeasonAutumnGentleFilter();
		case SEASON_AUTUMN_PREMIUM:
			return new GPUSeasonAutumnPremiumFilter();
		case SEASON_WINTER_ICED:
			// Saturation 1.3 first, then five-value levels. The iced curve is loaded into a
			// GPUSeasonWinterIcedFilter by the three-argument createACVCurveFilter. levelsFilter2
			// is declared here and reused by FILM_PREMIUM_19.
			filter.add(new GPUImageSaturationFilter(1.3f));
			GPUImageLevelsFilter levelsFilter2 = new GPUImageLevelsFilter();
			levelsFilter2.setMin(23f / 255f, 1.16f, 225f / 255f, 18f / 255f, 245f / 255f);
			filter.add(levelsFilter2);
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/season/winter/iced.acv", GPUSeasonWinterIcedFilter.class));
			return new GPUImageFilterGroup(filter);
		case SEASON_WINTER_SNAPPY_BABY:
			return new GPUSeasonWinterSnappyBabyFilter();
		case SEASON_WINTER_SOFT_BROWN:
			// The curve creator is given a specific filter class, so the returned object is of
			// that class with the soft_brown curve loaded.
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/season/winter/soft_brown.acv",GPUSeasonWinterSoftBrownFilter.class);
		case SWEET_PREMIUM:
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/sweet/premium_1.acv"));
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/sweet/premium_2.acv"));
			// Two sweet curves run before the dedicated GPUSweetPremiumFilter stage.
			filter.add(new GPUSweetPremiumFilter());
			return new GPUImageFilterGroup(filter);
		case SWEET_ACTION:
			// A vibrance argument of -1.0 on its own, with no asset.
			return new GPUImageNewVibranceFilter(-1.0f);
		case SWEET_CERULEAN_BLUE:
			// levelsFilter4 and levelsFilter3 are declared here and reassigned by many later
			// cases. A global midtone lift of 1.23 comes first, then per-channel levels.
			GPUImageLevelsFilter levelsFilter4 = new GPUImageLevelsFilter();
			levelsFilter4.setMin(0f, 1.23f, 1f);
			filter.add(levelsFilter4);
			GPUImageLevelsFilter levelsFilter3 = new GPUImageLevelsFilter();
			levelsFilter3.setRedMin(0f, 1.1f, 1f, 0f, 211f / 255f);
			levelsFilter3.setGreenMin(00f, 1f, 250f / 255f);
			levelsFilter3.setBlueMin(00f, 1f, 218f / 255f);
			filter.add(levelsFilter3);
			return new GPUImageFilterGroup(filter);
		case SWEET_DEEP_PURPLE:
			levelsFilter4 = new GPUImageLevelsFilter();
			// The same two-stage layout with a global midtone value of 0.81, then red, green and
			// blue adjustments given in five-argument form.
			levelsFilter4.setMin(00f, 0.81f, 1f);
			filter.add(levelsFilter4);
			levelsFilter3 = new GPUImageLevelsFilter();
			levelsFilter3.setRedMin(00f, 1f, 1f, 30f / 255f, 1f);
			levelsFilter3.setGreenMin(00f, 1f, 1f, 00f, 244f / 255f);
			levelsFilter3.setBlueMin(00f, 1.11f, 1f, 20f / 255f, 1f);
			filter.add(levelsFilter3);
			return new GPUImageFilterGroup(filter);
		case SWEET_HAZY_TEAL:
			levelsFilter4 = new GPUImageLevelsFilter();
			// The five-argument global levels raise the output black to 65/255 (about 0.255).
			// Per-channel levels and an opacity of 0.65 follow.
			levelsFilter4.setMin(25f / 255f, 1.29f, 1f, 65f / 255f, 1f);
			filter.add(levelsFilter4);
			levelsFilter3 = new GPUImageLevelsFilter();
			levelsFilter3.setRedMin(44f / 255f, 1.1f, 244f / 255f);
			levelsFilter3.setGreenMin(00f, 1.14f, 1f, 6f / 255f, 1f);
			levelsFilter3.setBlueMin(00f, 1f, 1f, 17f / 255f, 239f / 255f);
			filter.add(levelsFilter3);
			filter.add(new GPUImageOpacityFilter(0.65f));
			return new GPUImageFilterGroup(filter);
		case SWEET_LAVENDER_HAZE:
			levelsFilter4 = new GPUImageLevelsFilter();
			// Two levels stages. The second adjusts only red and blue, so green passes through its
			// defaults.
			levelsFilter4.setMin(19f / 255f, 1.24f, 1f, 48f / 255f, 1f);
			filter.add(levelsFilter4);
			levelsFilter3 = new GPUImageLevelsFilter();
			levelsFilter3.setRedMin(29f / 255f, 1.08f, 253f / 255f, 74f / 255f, 250f / 255f);
			levelsFilter3.setBlueMin(28f / 255f, 1.07f, 1f, 74f / 255f, 238f / 255f);
			filter.add(levelsFilter3);
			return new GPUImageFilterGroup(filter);
		case SWEET_MAGENTA:
			levelsFilter4 = new GPUImageLevelsFilter();
			// A single levels instance is returned directly instead of being wrapped in a group,
			// since there is only one stage.
			levelsFilter4.setRedMin(00f, 1f, 1f, 28f / 255f, 1f);
			levelsFilter4.setGreenMin(00f, 1f, 1f, 00f, 244f / 255f);
			levelsFilter4.setBlueMin(00f, 1f, 1f, 20f / 255f, 1f);
			return levelsFilter4;
		case SWEET_MORNING_GLOW:
			levelsFilter4 = new GPUImageLevelsFilter();
			// Only the blue midtone value is changed, to 1.3, and the levels instance is returned
			// directly.
			levelsFilter4.setBlueMin(00f, 1.3f, 1f);
			return levelsFilter4;
		case SWEET_PRIMUEM:
			// Nine stages. The scratch arrays are set once for the colour balance: rgb (-0.06,
			// -0.03, 0.115), whiteColor (0, -0.06, -0.06), blackColor (-0.06, 0, 0.025).
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/sweet/primuem_1.acv"));
			filter.add(GPUImageFilterCreator.createBlendFilter(context, 142677526,GPUImageSoftLightBlendFilter.class));

			rgb[0] = -0.06f;
			rgb[1] = -0.030f;
			rgb[2] = 0.115f;
			whiteColor[1] = -0.06f;
			whiteColor[2] = -0.06f;
			blackColor[0] = -0.06f;
			blackColor[2] = 0.025f;
			filter.add(new GPUImageColorBalanceFilter(whiteColor, rgb, blackColor));
			filter.add(GPUImageFilterCreator.createBlendFilter(context, 993300109 ,GPUImageScreenBlendFilter.class));
			// Five-value levels follow the screen blend, with 21/255 as the input black and 33/255
			// as the output black.
			levelsFilter3 = new GPUImageLevelsFilter();
			levelsFilter3.setMin(21f / 255f, 0.77f, 1f, 33f / 255f, 1f);
			filter.add(levelsFilter3);
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/sweet/primuem_2.acv"));
			GPUImageNewVibranceFilter vibranceFilter = new GPUImageNewVibranceFilter(0.05f);
			filter.add(vibranceFilter);
			return new GPUImageFilterGroup(filter);
		case SWEET_ROMANCE:
			// ROMANCE and RUSTY_TINT each load their curve into their own dedicated class through
			// the class-taking creator.
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/sweet/romance.acv", GPUSweetRomanceFilter.class);
		case SWEET_RUSTY_TINT:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/sweet/rusty_tint.acv", GPUSweetRustyTintFilter.class);
		case SWEET_SO_COOL:
			return new GPUSweetSoCoolFilter();
		case SWEET_SWEET:
			GPUImageLevelsFilter levelsFilter5 = new GPUImageLevelsFilter();
			// Midtone 1.5 and an output black of 20/255 before the sweet curve.
			levelsFilter5.setMin(0f, 1.5f, 1f, 20f / 255f, 1f);
			filter.add(levelsFilter5);
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/sweet/sweet.acv"));
			return new GPUImageFilterGroup(filter);
		case SWEET_SWEETFALLEMBRACE:
			// The plain curve creator, so this returns a standard curve filter and not a dedicated
			// class.
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/sweet/sweet_fall_embrace.acv");
		case SWEET_WAKE_UP:
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/sweet/wake_up_1.acv"));
			// The local utahLevelsFilter is reassigned three times. Each instance is added before
			// it is reassigned, so the list ends up holding three separate levels stages.
			GPUImageLevelsFilter utahLevelsFilter = new GPUImageLevelsFilter();
			utahLevelsFilter.setMin(13f / 255f, 1.13f, 1f, 35f / 255f, 243f / 255f);
			filter.add(utahLevelsFilter);
			utahLevelsFilter = new GPUImageLevelsFilter();
			utahLevelsFilter.setMin(0f, 1f, 1f,0f, 1f);
			// The second instance sets the global levels to neutral values and changes only blue's
			// output range, to 53/255 through 228/255.
			utahLevelsFilter.setBlueMin(0f, 1f, 1f, 53f/255f, 228f/255f);
			filter.add(utahLevelsFilter);
			// The second curve path is under filter/fresh, not filter/sweet.
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/fresh/wake_up_2.acv"));
			utahLevelsFilter = new GPUImageLevelsFilter();
			utahLevelsFilter.setBlueMin(0f, 1f, 1f, 0f, 1f);
			// The last levels stage sets blue with neutral values and lifts the green midtone to
			// 1.11.
			utahLevelsFilter.setGreenMin(0f, 1.11f, 1f);
			filter.add(utahLevelsFilter);
			return new GPUImageFilterGroup(filter);
			
			
		case SWEET_CUSTOM_CLEAN_LIGHT:
			// A single soft-light blend built from a colour int. FADE_CUSTOM_CLEAN_LIGHT below
			// returns the same construction.
			return GPUImageFilterCreator.createBlendFilter(context, -65794, GPUImageSoftLightBlendFilter.class);
		case FADE_BEAUTIFULLY:
			// The curve is loaded into GPUFadeBeautifullyFilter through the class-taking creator.
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/fade/beautifully.acv", GPUFadeBeautifullyFilter.class);
		case FADE_COOL_HAZE:
			return new GPUFadeCoolHazeFilter();
		case FADE_DARK_DESATURATE:
			GPUImageLevelsFilter levelsFilter6 = new GPUImageLevelsFilter();
			// The input black is raised to 10/255 (about 0.039). Contrast, vibrance, saturation
			// and exposure stages follow, and a soft-light blend comes last.
			levelsFilter6.setMin(10f / 255f, 1f, 1f);
			filter.add(levelsFilter6);
			filter.add(new GPUImageContrastFilter(0.8f));
			filter.add(new GPUImageNewVibranceFilter(0.25f));
			filter.add(new GPUImageSaturationFilter(0.45f));
			filter.add(new GPUImageExposureFilter(0.06f));
			filter.add(GPUImageFilterCreator.createBlendFilter(context, 450746289, GPUImageSoftLightBlendFilter.class));
			return new GPUImageFilterGroup(filter);
		case FADE_DIFFUSED_MATTE:
			// An exclusion blend comes before levels that touch only red (white input 254/255) and
			// blue (midtone 0.97).
			filter.add(GPUImageFilterCreator.createBlendFilter(context, -620159955, GPUImageExclusionBlendFilter.class));
			levelsFilter4 = new GPUImageLevelsFilter();
			levelsFilter4.setRedMin(0f, 1.03f, 254f / 255f);
			levelsFilter4.setBlueMin(00f, 0.97f, 1f);
			filter.add(levelsFilter4);
			return new GPUImageFilterGroup(filter);
		case FADE_EVERYDAY:
			// Curve first, then levels with 10/255 and 245/255, then vibrance 0.12 raising muted
			// colours before saturation 0.88 lowers all of them.
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/fade/everyday.acv"));
			levelsFilter5 = new GPUImageLevelsFilter();
			levelsFilter5.setMin(10f / 255f, 1.1f, 245f / 255f);
			filter.add(levelsFilter5);
			filter.add(new GPUImageNewVibranceFilter(0.12f));
			filter.add(new GPUImageSaturationFilter(0.88f));
			filter.add(new GPUImageContrastFilter(0.96f));
			filter.add(new GPUImageExposureFilter(0.03f));
			return new GPUImageFilterGroup(filter);
		case FADE_LIME:
			// A brightness of 0.07 is applied both before and after the lime curve, so the curve
			// sees an already brightened image.
			filter.add(new GPUImageBrightnessFilter(0.07f));
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/fade/lime.acv"));
			filter.add(new GPUImageBrightnessFilter(0.07f));
			return new GPUImageFilterGroup(filter);
		case FADE_LUCID:
			// Contrast 1.34 and saturation 0.81, then three blends (normal, screen, lighten), each
			// with its own colour int.
			filter.add(new GPUImageContrastFilter(1.34f));
			filter.add(new GPUImageSaturationFilter(0.81f));
			filter.add(GPUImageFilterCreator.createBlendFilter(context, 704643071, GPUImageNormalBlendFilter.class));
			filter.add(GPUImageFilterCreator.createBlendFilter(context, 451103820, GPUImageScreenBlendFilter.class));
			filter.add(GPUImageFilterCreator.createBlendFilter(context, 447183225, GPUImageLightenBlendFilter.class));
			return new GPUImageFilterGroup(filter);
		case FADE_RETRO:
			// Saturation is reduced twice, to 0.55 before the add blend and to 0.7 after it, with
			// the retro curve last.
			filter.add(new GPUImageSaturationFilter(0.55f));
			filter.add(GPUImageFilterCreator.createBlendFilter(context, 862786269, GPUImageAddBlendFilter.class));
			filter.add(new GPUImageSaturationFilter(0.7f));
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/fade/retro.acv"));
			return new GPUImageFilterGroup(filter);
		case FADE_WHITE_WASH:
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/fade/white_wash.acv"));
			filter.add(new GPUImageNewVibranceFilter(-0.3f));
			return new GPUImageFilterGroup(filter);
		case FADE_CUSTOM_CLEAN_LIGHT:
			return GPUImageFilterCreator.createBlendFilter(context, -65794, GPUImageSoftLightBlendFilter.class);
		case RETRO_PS:
			// Curve, hue 12, saturation 0.83, a normal blend, levels with input black 33/255, then
			// contrast 1.08.
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/retro/ps.acv"));
			filter.add(new GPUImageHueFilter(12f));
			filter.add(new GPUImageSaturationFilter(0.83f));
			filter.add(GPUImageFilterCreator.createBlendFilter(context, 301989888, GPUImageNormalBlendFilter.class));
			levelsFilter3 = new GPUImageLevelsFilter();
			levelsFilter3.setMin(33f / 255f, 1f, 1f);
			filter.add(levelsFilter3);
			filter.add(new GPUImageContrastFilter(1.08f));
			return new GPUImageFilterGroup(filter);
		case RETRO_A_VOL_1:
			// Two curves in a row, then a hue argument of 1 (an int widened to float) and
			// saturation 0.52.
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/retro/a_vol_1_1.acv"));
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/retro/a_vol_1_2.acv"));
			filter.add(new GPUImageHueFilter(1));
			filter.add(new GPUImageSaturationFilter(0.52f));
			return new GPUImageFilterGroup(filter);
		case RETRO_A_VOL_2:
			// VOL_2 goes through a_2.o with the empty list. VOL_3, VOL_4, VOL_12 and VOL_22 return
			// the plain curve filter, and VOL_20 uses a_2.l with 0.75.
			return a_2.o(context, "filter/retro/a_vol_2_1.acv", filter, filter);
		case RETRO_A_VOL_3:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/retro/a_vol_3_1.acv");
		case RETRO_A_VOL_4:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/retro/a_vol_4_1.acv");
		case RETRO_A_VOL_12:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/retro/a_vol_12_1.acv");
		case RETRO_A_VOL_20:
			return a_2.l(0.75f,filter, context,"filter/retro/a_vol_20_1.acv",filter);
		case RETRO_A_VOL_22:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/retro/a_vol_22_1.acv");
		case RETRO_AMBITIOUS:
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/retro/ambitious_1.acv"));
			// Vibrance 0.39 and saturation 0.90 sit between two curves, followed by an exclusion
			// blend and a second curve.
			filter.add(new GPUImageNewVibranceFilter(0.39f));
			filter.add(new GPUImageSaturationFilter(0.90f));
			filter.add(GPUImageFilterCreator.createBlendFilter(context, 452954624, GPUImageExclusionBlendFilter.class));
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/retro/ambitious_2.acv"));
			return new GPUImageFilterGroup(filter);
		case RETRO_BRISK:
			// The three-argument creator form with a float (0.5 here) is used for the outer two
			// curves. The middle curve uses the default two-argument form.
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/retro/brisk_1.acv", 0.5f));
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/retro/brisk_2.acv"));
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/retro/brisk_3.acv", 0.5f));
			return new GPUImageFilterGroup(filter);
		case RETRO_C_VOL_2:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/retro/c_vol_2_1.acv");
		case RETRO_C_VOL_8:
			// C_VOL_8 loads its curve into RetroCVol8Filter. C_VOL_2 above returns the plain curve
			// filter.
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/retro/c_vol_8_1.acv", RetroCVol8Filter.class);
		case RETRO_C_VOL_13:
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/retro/c_vol_13_1.acv"));
			// A single colour balance with rgb (0.1, -0.215, -0.26), with whiteColor and
			// blackColor left at zero.
			rgb[0] = 0.1f;
			rgb[1] = -0.215f;
			rgb[2] = -0.260f;
			filter.add(new GPUImageColorBalanceFilter(whiteColor, rgb, blackColor));
			filter.add(new GPUImageSaturationFilter(0.85f));
			return new GPUImageFilterGroup(filter);
		case RETRO_CHESTNUT_BROWN:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/retro/chestnut_brown_1.acv",RetroChestnutBrownFilter.class);
		case RETRO_CP_24:
			// A luminosity blend and an exclusion blend, each with its own colour int, on either
			// side of the cp_24 curve.
			filter.add(GPUImageFilterCreator.createBlendFilter(context, 1506150620,GPUImageLuminosityBlendFilter.class));
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/retro/cp_24.acv"));
			filter.add(GPUImageFilterCreator.createBlendFilter(context, 452393048,GPUImageExclusionBlendFilter.class));
			return new GPUImageFilterGroup(filter);
		case RETRO_DELICATE_BROWN:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/retro/delicate_brown.acv", RetroDelicateBrownFilter.class);
		case RETRO_FLASH_BACK:
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/retro/flash_back_1.acv", 0.5f));
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/retro/flash_back_2.acv"));
			// The four-argument creator takes both the 0.5 float and a class. The third curve
			// therefore becomes a GPUImageToneCurveLuminosityBlendFilter instead of a plain curve.
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/retro/flash_back_3.acv", 0.5f, GPUImageToneCurveLuminosityBlendFilter.class));
			return new GPUImageFilterGroup(filter);
		case RETRO_PREMIUM:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/retro/premium_1.acv", RetroPremiumFilter.class);
		case RETRO_3:
			// Saturation 0.8, curve, five-value levels (output 15/255 to 238/255), then a
			// hard-light blend with a colour int.
			filter.add(new GPUImageSaturationFilter(0.8f));
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/retro/3.acv"));
			GPUImageLevelsFilter levelsFilter1 = new GPUImageLevelsFilter();
			levelsFilter1.setMin(0f, 1f, 1f, 15f / 255f, 238f / 255f);
			filter.add(levelsFilter1);
			filter.add(GPUImageFilterCreator.createBlendFilter(context, 1303359540, GPUImageHardLightBlendFilter.class));
			return new GPUImageFilterGroup(filter);
		case RETRO_17:
			return new Retro17Filter();
		case RETRO_ROYAL:
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/retro/royal_1.acv"));
			// Curve followed by vibrance 0.3.
			filter.add(new GPUImageNewVibranceFilter(0.3f));
			return new GPUImageFilterGroup(filter);
		case RETRO_NIGHT_FATE:
			// Grayscale, two exclusion blends, and a colour balance with whiteColor (0.055, 0,
			// 0.055). That four-stage list then goes to a_2.o along with the night_fate curve
			// path.
			filter.add(new GPUImageGrayscaleFilter());
			filter.add(GPUImageFilterCreator.createBlendFilter(context, -15526634, GPUImageExclusionBlendFilter.class));
			filter.add(GPUImageFilterCreator.createBlendFilter(context, -1558043296, GPUImageExclusionBlendFilter.class));
			whiteColor[0] = 0.055f;
			whiteColor[2] = 0.055f;
			filter.add(new GPUImageColorBalanceFilter(whiteColor, rgb, blackColor));
			return a_2.o(context, "filter/retro/night_fate.acv", filter, filter);
		case RETRO_SPIRITED:
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/retro/spirited_1.acv", 0.5f));
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/retro/spirited_2.acv"));
			// Same three-curve pattern as RETRO_FLASH_BACK and FILM_LUST. The last curve uses the
			// luminosity-blend curve class at 0.5.
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/retro/spirited_3.acv", 0.5f,
					GPUImageToneCurveLuminosityBlendFilter.class));
			return new GPUImageFilterGroup(filter);
		case RETRO_VINTAGE:
			return new RetroVintageFilter();

		case FILM_16:
			// A plain curve filter for the 16.acv file.
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/Film/16.acv");
		case FILM_3:
			levelsFilter1 = new GPUImageLevelsFilter();
			// Each channel's input black is set to 1/255. Blue's input white is also lowered to
			// 254/255 before the curve runs.
			levelsFilter1.setRedMin(1f / 255f, 1f, 1f);
			levelsFilter1.setGreenMin(1f / 255f, 1f, 1f);
			levelsFilter1.setBlueMin(1f / 255f, 1f, 254f/255f);
			filter.add(levelsFilter1);
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/Film/3.acv"));
			return new GPUImageFilterGroup(filter);
		case FILM_B_VOL:
			// Eight stages alternating curves, colour-int blends and one colour balance, with
			// vibrance 0.08 and the FilmBVolTemplateFilter stage last.
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/Film/b_vol_1.acv"));
			filter.add(GPUImageFilterCreator.createBlendFilter(context, -8938919, GPUImageSoftLightBlendFilter.class));

			// Balance values for this case: rgb (-0.105, -0.145, 0.205), blackColor (0, 0,
			// -0.065), whiteColor zeros.
			rgb[0] = -0.105f;
			rgb[1] = -0.145f;
			rgb[2] = 0.205f;
			blackColor[2] = -0.065f;
			filter.add(new GPUImageColorBalanceFilter(whiteColor, rgb, blackColor));
			filter.add(GPUImageFilterCreator.createBlendFilter(context, -2020108894, GPUImageMultiplyBlendFilter.class));
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/Film/b_vol_2.acv"));
			filter.add(GPUImageFilterCreator.createBlendFilter(context, 1208420126, GPUImageExclusionBlendFilter.class));
			GPUImageNewVibranceFilter vibranceFilter1 = new GPUImageNewVibranceFilter(0.08f);
			filter.add(vibranceFilter1);
			filter.add(new FilmBVolTemplateFilter());
			return new GPUImageFilterGroup(filter);
		case FILM_CARINA:
			// CARINA, CLASSIC_BLUE, COOL_BREEZE, COOLER and CP_12 each load a curve into their own
			// dedicated film class.
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/Film/carina.acv",FilmCarinaFilter.class);
		case FILM_CLASSIC_BLUE:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/Film/classic_blue.acv", FilmClassicBlueFilter.class);
		case FILM_COOL_BREEZE:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/Film/cool_breeze.acv",FilmCoolBreezeFilter.class);
		case FILM_COOLER:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/Film/cooler.acv",FilmCoolerFilter.class);
		case FILM_CP_12:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/Film/cp_12.acv", FilmCP12Filter.class);
		case FILM_FREE_SPIRIT:
			// The first curve is loaded into FilmFreeSpiritFilter, the second is plain, and a
			// balance with rgb (-0.035, 0, 0.02) and blackColor (0.015, 0, -0.085) follows. The
			// three-stage list then goes to a_2.o with the third curve path.
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/Film/free_spirit_1.acv",FilmFreeSpiritFilter.class));
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/Film/free_spirit_2.acv"));
			rgb[0] = -0.035f;
			rgb[2] = 0.020f;
			blackColor[0] = 0.015f;
			blackColor[2] = -0.085f;
			filter.add(new GPUImageColorBalanceFilter(whiteColor, rgb, blackColor));
			return a_2.o(context, "filter/Film/free_spirit_3.acv", filter, filter);
		case FILM_GREY_LIGHT:
			// An exclusion and a darken blend first, then the curve, a balance with rgb (0.035,
			// -0.05, -0.08), and an overlay blend last.
			filter.add(GPUImageFilterCreator.createBlendFilter(context, 436247807, GPUImageExclusionBlendFilter.class));
			filter.add(GPUImageFilterCreator.createBlendFilter(context, 872403601, GPUImageDarkenBlendFilter.class));
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/Film/grey_light.acv"));
			rgb[0] = 0.035f;
			rgb[1] = -0.05f;
			rgb[2] = -0.080f;
			filter.add(new GPUImageColorBalanceFilter(whiteColor, rgb, blackColor));
			filter.add(GPUImageFilterCreator.createBlendFilter(context, -1027423550, GPUImageOverlayBlendFilter.class));
			return new GPUImageFilterGroup(filter);
		case FILM_LUST:
			// Outer curves via the float creator form. The last one uses the luminosity-blend
			// curve class.
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/Film/lust_1.acv", 0.5f));
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/Film/lust_2.acv"));
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/Film/lust_3.acv", 0.5f, GPUImageToneCurveLuminosityBlendFilter.class));
			return new GPUImageFilterGroup(filter);
		case FILM_PAPRIKA:
			// FILM_PAPRIKA and FILM_PREMIUM_31 return their dedicated classes. PREMIUM_6 returns a
			// plain curve.
			return new FilmPaprikaFilter();
		case FILM_PREMIUM_6:
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/Film/premium_6.acv");
		case FILM_PREMIUM_19:
			// Reassigns levelsFilter2, which is declared in SEASON_WINTER_ICED above. Each channel
			// gets its own output range, such as red from 58/255 to 234/255.
			levelsFilter2 = new GPUImageLevelsFilter();
			levelsFilter2.setRedMin(0f / 255f, 1f, 1f, 58f / 255f, 234f / 255f);
			levelsFilter2.setGreenMin(0f / 255f, 1f, 1f,8f / 255f,230f/255f);
			levelsFilter2.setBlueMin(0f / 255f, 1f, 1f, 81f / 255f,191f/255f);
			filter.add(levelsFilter2);
			// Only rgb[1] is set to 0.025, so the balance shifts one channel of one tonal range.
			rgb[1] = 0.025f;
			filter.add(new GPUImageColorBalanceFilter(whiteColor, rgb, blackColor));
			return new GPUImageFilterGroup(filter);
		case FILM_PREMIUM_31:
			return new FilmPremium31Filter();
		case FILM_RENDEZVOUS:
			// The dedicated rendezvous stage runs first. Two curves, a balance with rgb (-0.045,
			// 0.005, 0) and blackColor (-0.06, 0.035, 0), and a half-strength third curve follow.
			filter.add(new FilmRendezvousFilter());
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/Film/rendezvous_1.acv"));
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/Film/rendezvous_2.acv"));
			rgb[0] = -0.045f;
			rgb[1] = 0.005f;
			blackColor[0] = -0.060f;
			blackColor[1] = 0.035f;
			filter.add(new GPUImageColorBalanceFilter(whiteColor, rgb, blackColor));
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/Film/rendezvous_3.acv", 0.5f));
			return new GPUImageFilterGroup(filter);
		case FILM_18:
			// FILM_18 loads its curve into Film18Filter.
			return GPUImageFilterCreator.createACVCurveFilter(context, "filter/Film/18.acv",Film18Filter.class);
		case FILM_NIGHT_FATE_2:
			// Saturation drops to 0.45 before the curve. The balance then uses rgb (0.15, 0,
			// -0.25).
			filter.add(new GPUImageSaturationFilter(0.45f));
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/Film/night_fate_2.acv"));
			rgb[0] = 0.150f;
			rgb[2] = -0.250f;
			filter.add(new GPUImageColorBalanceFilter(whiteColor, rgb, blackColor));
			return new GPUImageFilterGroup(filter);
		case FILM_NIGHT_FATE_6:
			// rgb changes across three balance stages: first (-0.235, 0, 0) with the false flag,
			// then (0.2, 0, 0.03), then (-0.105, 0, 0.11). rgb[1] stays 0 throughout, and
			// difference and exclusion blends sit between the first two.
			rgb[0] = -0.235f;
			filter.add(new GPUImageColorBalanceFilter(whiteColor, rgb, blackColor, false));
			filter.add(new GPUImageSaturationFilter(0.55f));
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/Film/night_fate_6_1.acv"));
			filter.add(GPUImageFilterCreator.createBlendFilter(context, -15855326, GPUImageDifferenceBlendFilter.class));
			filter.add(GPUImageFilterCreator.createBlendFilter(context, -2059065023, GPUImageExclusionBlendFilter.class));
			rgb[0] = 0.200f;
			rgb[2] = 0.030f;
			filter.add(new GPUImageColorBalanceFilter(whiteColor, rgb, blackColor));
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/Film/night_fate_6_2.acv"));
			rgb[0] = -0.105f;
			rgb[2] = 0.110f;
			filter.add(new GPUImageColorBalanceFilter(whiteColor, rgb, blackColor));
			return new GPUImageFilterGroup(filter);		
		case FILM_NIGHT_FATE_3:
			// Saturation 1.3 and a lighten blend come first. A balance with rgb (-0.185, 0, 0.22)
			// follows, then the dedicated FilmNightFate3Filter stage, two curves and a normal
			// blend between them.
			filter.add(new GPUImageSaturationFilter(1.3f));
			filter.add(GPUImageFilterCreator.createBlendFilter(context, 1505957186, GPUImageLightenBlendFilter.class));
			rgb[0] = -0.185f;
			rgb[2] = 0.220f;
			filter.add(new GPUImageColorBalanceFilter(whiteColor, rgb, blackColor));
			filter.add(new FilmNightFate3Filter());
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/Film/night_fate_3_1.acv"));
			filter.add(GPUImageFilterCreator.createBlendFilter(context, 536857607, GPUImageNormalBlendFilter.class));
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/Film/night_fate_3_2.acv"));
			return new GPUImageFilterGroup(filter);
		case FILM_TONING_EVOLUTION:
			// All nine scratch values are set, and the arrays are passed as blackColor, rgb,
			// whiteColor. The one-stage list then goes to a_2.o with the toning_evolution curve
			// path.
			rgb[0] = 0.045f;
			rgb[1] = -0.085f;
			rgb[2] = -0.115f;
			blackColor[0] = -0.035f;
			blackColor[1] = -0.030f;
			blackColor[2] = -0.005f;
			whiteColor[0] = -0.035f;
			whiteColor[1] = -0.055f;
			whiteColor[2] = -0.155f;
			filter.add(new GPUImageColorBalanceFilter(blackColor, rgb, whiteColor));
			return a_2.o(context, "filter/Film/toning_evolution.acv", filter, filter);
		case FILM_TONING_HAZARD:
			// Same structure as TONING_EVOLUTION with other values and curve file.
			rgb[0] = -0.015f;
			rgb[1] = 0.130f;
			rgb[2] = -0.045f;
			blackColor[0] = 0.020f;
			blackColor[1] = -0.005f;
			blackColor[2] = 0.050f;
			whiteColor[0] = -0.115f;
			whiteColor[1] = 0.070f;
			whiteColor[2] = 0.045f;
			filter.add(new GPUImageColorBalanceFilter(blackColor, rgb, whiteColor));
			return a_2.o(context, "filter/Film/toning_hazard.acv", filter, filter);
		case FILM_TONING_RUST:
			// A hue blend with a colour int, then two levels stages. The second sets green to
			// neutral values and changes only red and blue.
			filter.add(GPUImageFilterCreator.createBlendFilter(context, -37888, GPUImageHueBlendFilter.class));
			levelsFilter3 = new GPUImageLevelsFilter();
			levelsFilter3.setMin(11f / 255f, 1f, 1f, 10f / 255f, 1f);
			filter.add(levelsFilter3);
			levelsFilter3 = new GPUImageLevelsFilter();
			levelsFilter3.setRedMin(10f/255f, 1f, 1f, 22f/255f, 245f / 255f);
			levelsFilter3.setGreenMin(0f, 1f, 1f, 0f, 1f);
			levelsFilter3.setBlueMin(0f, 1f, 1f, 4f / 255f, 247f / 255f);
			filter.add(levelsFilter3);
			// The final balance uses rgb (-0.07, -0.015, 0), whiteColor (-0.04, -0.015, 0) and
			// blackColor (-0.04, 0.005, 0).
			rgb[0] = -0.07f;
			rgb[1] = -0.015f;
			whiteColor[0] = -0.04f;
			whiteColor[1] = -0.015f;
			blackColor[0] = -0.04f;
			blackColor[1] = 0.005f;
			filter.add(new GPUImageColorBalanceFilter(whiteColor, rgb, blackColor));
			return new GPUImageFilterGroup(filter);
		case FILM_TONING_URBAN_CRIMINAL:
			// One balance passed as blackColor, rgb, whiteColor, then a_2.o with the
			// urban_criminal curve.
			rgb[0] = -0.185f;
			rgb[1] = 0.040f;
			rgb[2] = 0.015f;
			blackColor[0] = -0.045f;
			blackColor[1] = -0.070f;
			blackColor[2] = 0.010f;
			whiteColor[1] = 0.025f;
			whiteColor[2] = -0.095f;
			filter.add(new GPUImageColorBalanceFilter(blackColor, rgb, whiteColor));
			return a_2.o(context, "filter/Film/toning_urban_criminal.acv", filter, filter);
		case FILM_VINTAGE_MADE_SIMPLE:
			GPUImageLevelsFilter gpuImageLevelsFilter = new GPUImageLevelsFilter();
			// Input black 15/255 (about 0.059) and midtone 1.27, then two curves and a normal
			// blend with a colour int.
			gpuImageLevelsFilter.setMin(15f/255f, 1.27f, 1f);
			filter.add(gpuImageLevelsFilter);
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/Film/vintage_made_simple_1.acv"));
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/Film/vintage_made_simple_2.acv"));
			filter.add(GPUImageFilterCreator.createBlendFilter(context, 449676912, GPUImageNormalBlendFilter.class));
			return new GPUImageFilterGroup(filter);

		case FILM_WARM_TONES:
			// The curve comes first, then per-channel midtones (red 1.14, green 1.10, blue 0.84),
			// brightness 0.04, and a balance filled in all nine positions.
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/Film/warm_tones.acv"));
			levelsFilter3 = new GPUImageLevelsFilter();
			levelsFilter3.setRedMin(00f, 1.14f, 1f);
			levelsFilter3.setGreenMin(0f, 1.10f, 1f);
			levelsFilter3.setBlueMin(0f, 0.84f, 1f);
			filter.add(levelsFilter3);
			filter.add(new GPUImageBrightnessFilter(0.04f));
			rgb[0] = 0.05f;
			rgb[1] = 0.01f;
			rgb[2] = -0.01f;
			blackColor[0] = -0.015f;
			blackColor[1] = 0.01f;
			blackColor[2] = -0.03f;
			whiteColor[0] = 0.04f;
			whiteColor[1] = -0.01f;
			whiteColor[2] = -0.05f;
			filter.add(new GPUImageColorBalanceFilter(blackColor, rgb, whiteColor));
			return new GPUImageFilterGroup(filter);
			
		case FOOD_ADJUST_TONE_COOL_SHADOWS:
			// FOOD_ADJUST_TONE_COOL_SHADOWS, FOOD_CALI and FOOD_ICE return their dedicated
			// classes.
			return new FoodAdjustToneCoolShadowsFilter();
		case FOOD_BRIGHTEN_MIDTONES:	
			levelsFilter3 = new GPUImageLevelsFilter();
			// A single levels stage returned directly. The white input is 1 - 3/255 = 252/255,
			// about 0.988, and the black input is 5/255, about 0.020.
			levelsFilter3.setMin(5f / 255f, 1.18f, 1f - 3f / 255f);
			return levelsFilter3;
		case FOOD_CALI:
			return new FoodCaliFilter();
		case FOOD_CONTRAST_HIGH_KEY:
			levelsFilter3 = new GPUImageLevelsFilter();
			// 0.11764706 equals 30/255 and 0.9254902 equals 236/255, the same x/255 values written
			// as fractions in other cases.
			levelsFilter3.setMin(0.11764706f, 1.28f, 0.9254902f);
			return levelsFilter3;
		case FOOD_DETAILS_PAINT_IN_SATURATION:
			// A single saturation stage of 1.3, returned without a group.
			GPUImageSaturationFilter satFilter = new GPUImageSaturationFilter(1.3f);
			return satFilter;
		case FOOD_FIRST_CLASS:
			// Eight stages: curve, screen and multiply blends, a balance that sets only rgb[2] to
			// 0.095, a second curve, an exclusion blend, brightness 0.05 and contrast 1.08.
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/food/first_class_1.acv"));
			filter.add(GPUImageFilterCreator.createBlendFilter(context, 450154641, GPUImageScreenBlendFilter.class));
			filter.add(GPUImageFilterCreator.createBlendFilter(context, 452971520, GPUImageMultiplyBlendFilter.class));
			rgb[2] = 0.095f;
			filter.add(new GPUImageColorBalanceFilter(whiteColor, rgb, blackColor));
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/food/first_class_2.acv"));
			filter.add(GPUImageFilterCreator.createBlendFilter(context, 1110847565, GPUImageExclusionBlendFilter.class));
			filter.add(new GPUImageBrightnessFilter(0.05f));
			filter.add(new GPUImageContrastFilter(1.08f));
			return new GPUImageFilterGroup(filter);
		case FOOD_GEMMA:
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/food/gemma_1.acv"));
			// Saturation 1.22 after the first curve. The balance then uses rgb (-0.085, -0.01,
			// 0.08), whiteColor (-0.12, 0.045, 0.105) and blackColor (0, 0, -0.06).
			filter.add(new GPUImageSaturationFilter(1.22f));
			rgb[0] = -0.085f;
			rgb[1] = -0.010f;
			rgb[2] = 0.080f;
			whiteColor[0] = -0.120f;
			whiteColor[1] = 0.045f;
			whiteColor[2] = 0.105f;
			blackColor[2] = -0.060f;
			filter.add(new GPUImageColorBalanceFilter(whiteColor, rgb, blackColor));
			filter.add(GPUImageFilterCreator.createBlendFilter(context, -3170897 ,GPUImageSoftLightBlendFilter.class));
			filter.add(new GPUImageExposureFilter(-0.060f));
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/food/gemma_2.acv"));
			return new GPUImageFilterGroup(filter);
		case FOOD_ICE:
			return new FoodIceFilter();
		case FOOD_LUCIANA:
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/food/luciana_1.acv"));
			// Difference, soft-light and screen blends, each with its own colour int, placed
			// around a second curve.
			filter.add(GPUImageFilterCreator.createBlendFilter(context, 444612473, GPUImageDifferenceBlendFilter.class));
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/food/luciana_2.acv"));
			filter.add(GPUImageFilterCreator.createBlendFilter(context, 729739007, GPUImageSoftLightBlendFilter.class));
			filter.add(GPUImageFilterCreator.createBlendFilter(context, 906761779, GPUImageScreenBlendFilter.class));
			return new GPUImageFilterGroup(filter);
		case FOOD_ORTON:
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/food/orton.acv"));
			// Brightness 0.12 after the orton curve, then levels that change only red (20/255 to
			// 241/255, midtone 0.91) and blue's midtone (0.94).
			filter.add(new GPUImageBrightnessFilter(0.12f));
			levelsFilter3 = new GPUImageLevelsFilter();
			levelsFilter3.setRedMin(20f / 255f, 0.91f, 241f / 255f);
			levelsFilter3.setBlueMin(00f, 0.94f, 1f);
			filter.add(levelsFilter3);
			return new GPUImageFilterGroup(filter);
		case FOOD_PRETTY_PEEPERS:
			// Three plain adjustments with no asset: brightness 0.04, contrast 1.41 and saturation
			// 1.3.
			filter.add(new GPUImageBrightnessFilter(0.04f));
			filter.add(new GPUImageContrastFilter(1.41f));
			filter.add(new GPUImageSaturationFilter(1.3f));
			return new GPUImageFilterGroup(filter);
		case FOOD_RESTORE_COLOR:
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/food/restore_color.acv"));
			levelsFilter3 = new GPUImageLevelsFilter();
			// setMin gets int literals 0 and 1 around the 1.1 midtone. Java widens them to float.
			levelsFilter3.setMin(0,1.1f,1);
			filter.add(levelsFilter3);
			filter.add(new GPUImageSaturationFilter(1.3f));
			return new GPUImageFilterGroup(filter);
		case LS_ROMANCE:
			// The LS_ cases return a plain curve from filter/ls. The file names carry a numeric
			// prefix that is not the enum's order, such as 6romance for LS_ROMANCE and 1memory for
			// LS_MEMORY.
			return GPUImageFilterCreator.createACVCurveFilter(context,"filter/ls/6romance.acv");
		case LS_MEMORY:
			return GPUImageFilterCreator.createACVCurveFilter(context,"filter/ls/1memory.acv");
		case LS_PINK:
			return GPUImageFilterCreator.createACVCurveFilter(context,"filter/ls/3pink.acv");
		case LS_CHOCOLATE:
			return GPUImageFilterCreator.createACVCurveFilter(context,"filter/ls/4chocolate.acv");
		case LS_PRINCESS:
			return GPUImageFilterCreator.createACVCurveFilter(context,"filter/ls/8princess.acv");
		case LS_ICE:
			return GPUImageFilterCreator.createACVCurveFilter(context,"filter/ls/15ice.acv");
		case LS_SUNSHINE:
			return GPUImageFilterCreator.createACVCurveFilter(context,"filter/ls/17sunshine.acv");
		case LS_BABY:
			return GPUImageFilterCreator.createACVCurveFilter(context,"filter/ls/18baby.acv");
		case LS_LOVE:
			return GPUImageFilterCreator.createACVCurveFilter(context,"filter/ls/21love.acv");
		case LS_ANGEL:
			return GPUImageFilterCreator.createACVCurveFilter(context,"filter/ls/11angel.acv");
		case LS_CHOCOLATES:
			return GPUImageFilterCreator.createACVCurveFilter(context,"filter/ls/chocolates.acv");
		case SIP_LIGHT:
			// The SIP_ and IS_ cases blend one png with the screen class through a_2.m and the
			// empty list.
			return a_2.m(context, GPUImageScreenBlendFilter.class, "filter/sip/Light.png", filter, filter);
		case SIP_WARM:
			return a_2.m(context, GPUImageScreenBlendFilter.class, "filter/sip/Warm.png", filter, filter);
		case SIP_FLARE:
			return a_2.m(context, GPUImageScreenBlendFilter.class, "filter/sip/Flare.png", filter, filter);
		case SIP_DAZZLE:
			return a_2.m(context, GPUImageScreenBlendFilter.class, "filter/sip/Dazzle.png", filter, filter);
		case IS_H9:
			return a_2.m(context, GPUImageScreenBlendFilter.class, "filter/ls/halo_9.png", filter, filter);
		case IS_H12:
			return a_2.m(context, GPUImageScreenBlendFilter.class, "filter/ls/halo_12.png", filter, filter);
		case IS_L10:
			return a_2.m(context, GPUImageScreenBlendFilter.class, "filter/ls/leak_12.png", filter, filter);
		case IS_L12:
			return a_2.m(context, GPUImageScreenBlendFilter.class, "filter/ls/leak_14.png", filter, filter);

		case HALO1:
			// Every HALO case starts from the same softlight.acv curve and ends with a Gaussian
			// blur. Blur strength ranges from 0.2 in HALO5 to 0.8 in HALO1.
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/softlight.acv"));
			// The two-argument white-balance constructor gets 4850 and 40 here. HALO3 repeats this
			// pair.
			filter.add(new GPUImageWhiteBalanceFilter(4850,40));
			filter.add(new GPUImageGaussianBlurFilter(0.8f));
			return new GPUImageFilterGroup(filter);
		case HALO2:
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/softlight.acv"));
			filter.add(new GPUImageWhiteBalanceFilter(4490,0));
			// GPUAdjustRange.getSaturationRange turns the whole number 42 into the saturation
			// filter's argument before the filter is built.
			filter.add(new GPUImageSaturationFilter(GPUAdjustRange.getSaturationRange(42)));
			filter.add(new GPUImageGaussianBlurFilter(0.4f));
			return new GPUImageFilterGroup(filter);
		case HALO3:
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/softlight.acv"));
			filter.add(new GPUImageWhiteBalanceFilter(4850,40));
			filter.add(new GPUImageGaussianBlurFilter(0.4f));
			return new GPUImageFilterGroup(filter);
		case HALO4:
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/softlight.acv"));	
			filter.add(new GPUImageWhiteBalanceFilter(7900,0));
			filter.add(new GPUImageSaturationFilter(GPUAdjustRange.getSaturationRange(34)));
			filter.add(new GPUImageGaussianBlurFilter(0.4f));
			return new GPUImageFilterGroup(filter);
		case HALO5:
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/softlight.acv"));			
			filter.add(new GPUImageSaturationFilter(GPUAdjustRange.getSaturationRange(36)));
			filter.add(new GPUImageGaussianBlurFilter(0.2f));
			return new GPUImageFilterGroup(filter);
		case HALO6:
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/softlight.acv"));
			filter.add(new GPUImageSaturationFilter(GPUAdjustRange.getSaturationRange(25)));
			// In HALO6 and HALO7 saturation comes before white balance. HALO2 and HALO4 use the
			// reverse order.
			filter.add(new GPUImageWhiteBalanceFilter(6300,0));
			filter.add(new GPUImageGaussianBlurFilter(0.4f));
			return new GPUImageFilterGroup(filter);
		case HALO7:
			filter.add(GPUImageFilterCreator.createACVCurveFilter(context, "filter/softlight.acv"));
			filter.add(new GPUImageSaturationFilter(GPUAdjustRange.getSaturationRange(40)));
			filter.add(new GPUImageWhiteBalanceFilter(4300,90));
			filter.add(new GPUImageGaussianBlurFilter(0.64f));
			return new GPUImageFilterGroup(filter);
			
		default:
			// Reached by any GPUFilterType constant that has no case above. It throws instead of
			// returning null, so callers never get a null filter from this method.
			throw new IllegalStateException("No filter of that type!");
		}
	}
}
