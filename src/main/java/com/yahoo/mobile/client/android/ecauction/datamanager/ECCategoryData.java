/*
 * Holds the fixed list of auction categories, each pairing a category id string with a title
 * string resource and an image drawable resource. The static `category` array is built once when
 * the class loads, and the display title in each element starts as null. `loadString` must be
 * called with an Android `Resources` before any code reads `CategoryElement.title`. Because the
 * array and its elements are static and shared, that call fills the titles for every user of the
 * class. The id constants are also available on their own for code that refers to one category
 * directly.
 */
package com.yahoo.mobile.client.android.ecauction.datamanager;

import android.content.res.Resources;

import com.yahoo.mobile.client.android.ecauction.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ECCategoryData {

	private static final String TAG = "ECCategoryData" ;

	/**
	 * One category entry: the id is sent as a string, and the two ints are Android resource ids
	 * that are resolved only when needed.
	 */
	public static class CategoryElement {
		public final String categoryId ;
		public final int titleId ;
		public final int imgId ;
		/**
		 * Left non-final and null at construction. `loadString` writes it by resolving `titleId`,
		 * so it holds text in the current resource locale only after that call.
		 */
		public String title ;

		public CategoryElement(String cate, int title, int imgId) {
			categoryId = cate ;
			titleId = title ;
			this.imgId = imgId ;
		}
	}

	/**
	 * Source-only retention, so this annotation marks `String` parameters or fields as category
	 * ids for tooling but leaves nothing in the compiled class.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface CategoryId {}

	/**
	 * Ids are kept as strings, not numbers, and differ in length (for example "23000" and
	 * "2092101501"), so compare them with `equals`, not numerically.
	 */
	public static final String CATEGORY_ID_CLOTHING_WOMEN = "23000";
	public static final String CATEGORY_ID_SHOES_BAGS = "2092101501";
	public static final String CATEGORY_ID_COSMETICS = "24698";
	public static final String CATEGORY_ID_CLOTHING_MEN = "2092072041";
	public static final String CATEGORY_ID_ACCESSORIES = "2092073491";
	public static final String CATEGORY_ID_BABY = "2092096354";
	public static final String CATEGORY_ID_CAMERAS = "2092077887";
	public static final String CATEGORY_ID_CELLPHONES = "2092042954";
	public static final String CATEGORY_ID_HOME_ENTERTAINMENT = "2092101502";
	public static final String CATEGORY_ID_GAMES = "2092107360";
	public static final String CATEGORY_ID_COMPUTERS_TABLETS = "23336";
	public static final String CATEGORY_ID_CARS = "2092105204";
	public static final String CATEGORY_ID_GARDEN_TOOLS_FURNITURE = "24198";
	public static final String CATEGORY_ID_SPORTS = "2092077888";
	public static final String CATEGORY_ID_FOOD = "2092101503";
	public static final String CATEGORY_ID_PETS = "2092104053";
	public static final String CATEGORY_ID_TOYS = "25464";
	public static final String CATEGORY_ID_ANTIQUES = "20000";
	public static final String CATEGORY_ID_SPORT_CARDS_STAMPS = "2092107302";
	public static final String CATEGORY_ID_BOOKS = "3994318";
	public static final String CATEGORY_ID_HANDICRAFT = "18028718";

	/**
	 * Array order is the order the categories appear in. Each entry reuses a constant above, so an
	 * id changed there changes here too.
	 */
	public static final CategoryElement[] category = new CategoryElement[]{
			new CategoryElement(CATEGORY_ID_CLOTHING_WOMEN, R.string.clothing_women, R.drawable.clothing_women),
			new CategoryElement(CATEGORY_ID_SHOES_BAGS, R.string.shoes_bags, R.drawable.shoes_bags),
			new CategoryElement(CATEGORY_ID_COSMETICS, R.string.cosmetics, R.drawable.cosmetics),
			new CategoryElement(CATEGORY_ID_CLOTHING_MEN, R.string.clothing_men, R.drawable.clothing_men),
			new CategoryElement(CATEGORY_ID_ACCESSORIES, R.string.accessories, R.drawable.accessories),
			new CategoryElement(CATEGORY_ID_BABY, R.string.baby, R.drawable.baby),
			new CategoryElement(CATEGORY_ID_CAMERAS, R.string.cameras, R.drawable.cameras),
			new CategoryElement(CATEGORY_ID_CELLPHONES, R.string.cellphones, R.drawable.cellphones),
			new CategoryElement(CATEGORY_ID_HOME_ENTERTAINMENT, R.string.home_entertainment, R.drawable.home_entertainment),
			new CategoryElement(CATEGORY_ID_GAMES, R.string.games, R.drawable.games),
			new CategoryElement(CATEGORY_ID_COMPUTERS_TABLETS, R.string.computers_tablets, R.drawable.computers_tablets),
			new CategoryElement(CATEGORY_ID_CARS, R.string.cars, R.drawable.cars),
			new CategoryElement(CATEGORY_ID_GARDEN_TOOLS_FURNITURE, R.string.gardentools_furniture, R.drawable.gardentools_furniture),
			new CategoryElement(CATEGORY_ID_SPORTS, R.string.sports, R.drawable.sports),
			new CategoryElement(CATEGORY_ID_FOOD, R.string.food, R.drawable.food),
			new CategoryElement(CATEGORY_ID_PETS, R.string.pets, R.drawable.pets),
			new CategoryElement(CATEGORY_ID_TOYS, R.string.toys, R.drawable.toys),
			new CategoryElement(CATEGORY_ID_ANTIQUES, R.string.antiques, R.drawable.antiques),
			new CategoryElement(CATEGORY_ID_SPORT_CARDS_STAMPS, R.string.sportcards_stamps, R.drawable.sportcards_stamps),
			new CategoryElement(CATEGORY_ID_BOOKS, R.string.books, R.drawable.books),
			new CategoryElement(CATEGORY_ID_HANDICRAFT, R.string.handicraft, R.drawable.handicraft),
	};

	/**
	 * Resolves every element's `titleId` through the given `Resources` and stores the text in
	 * `title`, overwriting earlier values. This lets a later call with different resources refresh
	 * all titles at once.
	 */
	public static void loadString(Resources res) {
		long start = System.currentTimeMillis() ;
		for(int i = 0; i < category.length; i++) {
			// Writes into the shared static element, so any holder of a `CategoryElement` sees the
			// new title.
			category[i].title = res.getString(category[i].titleId) ;
		}
		long end = System.currentTimeMillis() ;
		new StringBuilder("Converting string-id to string takes: ").append(end - start) ;
	}

	static {
		long start = System.currentTimeMillis() ;
		long end = System.currentTimeMillis() ;
		new StringBuilder("static initializer costs: ").append(end - start) ;
	}
}
