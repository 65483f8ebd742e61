/*
 * Tests the Support screen and the drawer's Support tab. The region mail buttons are checked on
 * both; the manuals grid is checked with its thumbnails and page viewer, the two PDF views are
 * driven directly with documents built in PDFBox, and the FAQ list is checked open and shut.
 * storeDetails seeds the preferences whose values assertMailTo expects in the mail body. save,
 * blockPage, hasInk and inkAt build test PDFs and probe rendered bitmaps for dark pixels.
 */
package app.talvavio.intellian.aptusmobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.talvavio.intellian.aptusmobile.view.MenuView;
import app.talvavio.intellian.aptusmobile.view.SupportDocumentsView;
import app.talvavio.intellian.aptusphone.R;

import com.fenvobex.pdf.PDFCurlView;
import com.fenvobex.pdf.PDFSlideView;
import com.fenvobex.pdf.curlPage;
import com.norritix.intellian.aptusmobile.PREFKEY;

/** J33 e-mail support, J34 PDF manuals, J35 FAQs: the Support screen and the drawer's Support tab. */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {

	/** Drawer → Support in the menu grid; returns the Support screen. */
	private static View openSupport(MainActivity main) {
		// Opening Support also starts activities for the manuals; they are drained here so tests
		// read only the activities their own clicks start.
		View support = AppDriver.open(main, MenuView.MenuId.suport);
		while (shadowOf(main).getNextStartedActivity() != null); // the manuals that opened by themselves
		return support;
	}

	/** Stored hardware and software details, as the antenna's reports leave them. */
	private static void storeDetails(MainActivity main) {
		// These eight values must match the body literal in assertMailTo exactly.
		PrefUtil.putString(main, PREFKEY.PCUModel, "V130");
		PrefUtil.putString(main, PREFKEY.PCUSerial, "P1234");
		PrefUtil.putString(main, PREFKEY.ACUModel, "ACU-X");
		PrefUtil.putString(main, PREFKEY.ACUSerial, "A5678");
		PrefUtil.putString(main, PREFKEY.STABVersion, "1.10");
		PrefUtil.putString(main, PREFKEY.PCUVersion, "1.20");
		PrefUtil.putString(main, PREFKEY.ACUVersion, "1.30");
		PrefUtil.putString(main, PREFKEY.LibraryVersion, "1.40");
	}

	/** The mail the app handed to the chooser: checks its address and body. */
	private static void assertMailTo(MainActivity main, int address) {
		// Consumes one started activity, so it is called once after each mail click, in the same
		// order.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		assertArrayEquals(new String[] { main.getString(address) }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// Compared as one exact string, so labels, spelling, order and every newline, including
		// the blank line between sections, must match the app's output.
		assertEquals("H/W Infomation\nAnt Model : V130\nAnt Serial : P1234\nACU Model : ACU-X\nACU Serial : A5678\n\n"
				+ "S/W Infomation\nSTAB : 1.10\nPCU : 1.20\nACU : 1.30\nLib : 1.40", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void supportHomeMailsEachRegion() {
		MainActivity main = AppDriver.start();
		storeDetails(main);
		View support = openSupport(main);
		AppDriver.click(support, R.id.txt_america);
		assertMailTo(main, R.string.AMERICAEMAILSTR);
		AppDriver.click(support, R.id.txt_apac);
		assertMailTo(main, R.string.APACEMAILSTR);
		AppDriver.click(support, R.id.txt_emea);
		assertMailTo(main, R.string.EMEAEMAILSTR);
	}

	@Test
	public void drawerSupportTabMailsEachRegion() {
		MainActivity main = AppDriver.start();
		storeDetails(main);
		View decor = main.getWindow().getDecorView();
		AppDriver.click(decor, R.id.btn_menu);
		AppDriver.click(decor, R.id.btn_supoort);
		assertEquals(View.VISIBLE, decor.findViewById(R.id.layout_support).getVisibility());
		while (shadowOf(main).getNextStartedActivity() != null);

		// The pager keeps neighbouring pages as children as well, so each region's page is found
		// by its title text, not by child index.
		ViewPager pager = (ViewPager) decor.findViewById(R.id.pager_support);
		String[] regions = { "Americas", "Asia Pacific", "Europe, Middle East and Africa" };
		int[] addresses = { R.string.AMERICAEMAILSTR, R.string.APACEMAILSTR, R.string.EMEAEMAILSTR };
		int mailed = 0;
		for (int page = 0; page < 3; page++) {
			pager.setCurrentItem(page, false);
			// Lets the page change settle before the children are scanned.
			shadowOf(Looper.getMainLooper()).idle();
			for (int i = 0; i < pager.getChildCount(); i++) {
				ViewGroup region = (ViewGroup) pager.getChildAt(i);
				if (((TextView) region.getChildAt(0)).getText().toString().equals(regions[page])) {
					AppDriver.click(region, R.id.tv_email);
					assertMailTo(main, addresses[page]);
					mailed++;
				}
			}
		}
		// Three mails prove that each region's page was found exactly once.
		assertEquals(3, mailed);
	}

	@Test
	public void documentsShowThumbnailsAndTheChosenManual() {
		MainActivity main = AppDriver.start();
		View support = openSupport(main);
		AppDriver.click(support, R.id.btn_document);
		GridView grid = (GridView) support.findViewById(R.id.grid_documents);
		assertEquals(View.VISIBLE, grid.getVisibility());
		ListAdapter docs = grid.getAdapter();
		// The manuals list has 17 entries.
		assertEquals(17, docs.getCount());
		// Thumbnails are made in the background; waits up to 30 s until none is null.
		assertTrue(AppDriver.waitFor(() -> {
			for (int i = 0; i < docs.getCount(); i++)
				if (((SupportDocumentsView.DocumentItem) docs.getItem(i)).thumb == null) return false;
			return true;
		}, 30000));
		// the first page of a US-letter manual fitted into 215 x 315, on white, with its title in dark ink
		for (int i = 0; i < docs.getCount(); i++) {
			Bitmap thumb = ((SupportDocumentsView.DocumentItem) docs.getItem(i)).thumb;
			// A US-letter page is 612 × 792 points; fitting it to width 215 scales by 215/612 ≈
			// 0.351, so the height is about 792 × 0.351 ≈ 278, under the 315 limit.
			assertEquals(215, thumb.getWidth());
			assertEquals(278, thumb.getHeight());
			// Pixel (200, 270) lies in the lower right margin, which is expected to be white.
			assertEquals(Color.WHITE, thumb.getPixel(200, 270));
			assertTrue(hasInk(thumb));
		}
		// Lets the grid lay out its cells, so child 1 is the cell for item 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View cell = grid.getChildAt(1);
		assertEquals("Intellian i4, i4P", ((TextView) cell.findViewById(R.id.tv_doc)).getText().toString());
		assertEquals(View.GONE, cell.findViewById(R.id.prog_doc).getVisibility());
		assertNotNull(((ImageView) cell.findViewById(R.id.iv_doc)).getDrawable());

		grid.performItemClick(cell, 1, 0);
		WebView pages = (WebView) support.findViewById(R.id.wv_contents);
		assertTrue(AppDriver.waitFor(() -> pages.getVisibility() == View.VISIBLE, 10000));
		assertEquals(View.GONE, grid.getVisibility());
		// The single-page manual shows its page counter as "1 / 1".
		assertEquals("1 / 1", ((TextView) support.findViewById(R.id.txt_page)).getText().toString());
		String html = shadowOf(pages).getLastLoadData().data;
		// Splitting on "<img " gives one more part than there are tags, so this checks that the
		// loaded HTML holds exactly one image.
		assertEquals(1, html.split("<img ").length - 1);

		AppDriver.click(support, R.id.btn_sub_close);
		assertEquals(View.VISIBLE, grid.getVisibility());
		// Closing the viewer clears it by loading about:blank and shows the grid again.
		assertEquals("about:blank", shadowOf(pages).getLastLoadedUrl());
	}

	/**
	 * Any pixel whose red channel is below 128 counts as ink; white has red 255.
	 */
	private static boolean hasInk(Bitmap bm) {
		for (int y = 0; y < bm.getHeight(); y++)
			for (int x = 0; x < bm.getWidth(); x++)
				if (Color.red(bm.getPixel(x, y)) < 128) return true;
		return false;
	}

	/**
	 * Closes the document after writing it, so it must not be used again afterwards.
	 */
	private static byte[] save(PDDocument doc) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		doc.save(out);
		doc.close();
		return out.toByteArray();
	}

	@Test
	public void slideViewReadsPageCountAndSizeAndFitsPages() throws Exception {
		MainActivity main = AppDriver.start();
		PDDocument doc = new PDDocument();
		doc.addPage(new PDPage(PDRectangle.A4));
		// Page index 1 is this 800 × 400 page.
		doc.addPage(new PDPage(new PDRectangle(800, 400)));
		doc.addPage(new PDPage(PDRectangle.A4));
		PDFSlideView view = new PDFSlideView(main);
		byte[] pdf = save(doc);
		assertTrue(view.openBuffer(pdf));
		assertEquals(3, view.countPages());
		assertEquals(800f, view.getPageSize(1).x, 0.01f);
		assertEquals(400f, view.getPageSize(1).y, 0.01f);
		// fitted into the box, keeping the page's shape
		Bitmap wide = view.getPageImage(1, 300, 300);
		assertEquals(300, wide.getWidth());
		assertEquals(150, wide.getHeight());
		// only pages of the document, at most 5000 pixels a side
		assertNull(view.getPageImage(3, 300, 300));
		assertNull(view.getPageImage(-1, 300, 300));
		assertNull(view.getPageImage(0, 5001, 300));

		// a second document replaces the first, reader view and all
		PDDocument one = new PDDocument();
		one.addPage(new PDPage(PDRectangle.A4));
		assertTrue(view.openBuffer(save(one)));
		assertEquals(1, view.countPages());
		// The reader view for the new document replaces the old one, so one child remains.
		assertEquals(1, view.getChildCount());

		// a page still to be drawn in the background when the document is handed on (the screen
		// turns) comes back empty, in either view
		PDFCurlView curl = new PDFCurlView(main);
		assertTrue(curl.openBuffer(pdf));
		List<Runnable> renders = new ArrayList<Runnable>();
		// Background renders are queued in renders instead of run, so both are still pending when
		// the views retain their state.
		ShadowPausedAsyncTask.overrideExecutor(renders::add);
		// Starts non-null, so the nulls checked below show that each callback ran with an empty
		// image.
		Bitmap[] drawn = { wide, wide };
		assertTrue(view.getPageImage(0, 300, 300, (page, image) -> drawn[0] = image));
		assertTrue(curl.getPageImage(0, 300, 300, (page, image) -> drawn[1] = image));
		assertNotNull(view.onRetainNonConfigurationInstance());
		assertNotNull(curl.onRetainNonConfigurationInstance());
		for (Runnable render : renders)
			render.run();
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(new Bitmap[] { null, null }, drawn);

		PDFSlideView broken = new PDFSlideView(main);
		// Bytes that are not a PDF fail to open and leave zero pages.
		assertFalse(broken.openBuffer("not a pdf".getBytes()));
		assertEquals(0, broken.countPages());
	}

	/** A page with a black block over the left or the right half of its middle. */
	private static PDPage blockPage(PDDocument doc, boolean left) throws Exception {
		// On this 200 × 300 page the block covers x 20–80 or 120–180 and y 100–200, centred at 25%
		// or 75% of the width and at mid-height, the points inkAt probes.
		PDPage page = new PDPage(new PDRectangle(200, 300));
		try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
			content.addRect(left ? 20 : 120, 100, 60, 100);
			content.fill();
		}
		return page;
	}

	private static boolean inkAt(Bitmap bm, float x, float y) {
		// A null bitmap counts as no ink, so waitFor keeps polling until a texture exists.
		return bm != null && Color.red(bm.getPixel((int) (bm.getWidth() * x), (int) (bm.getHeight() * y))) < 128;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void curlViewShowsThePagesAndTurnsThem() throws Exception {
		PDDocument doc = new PDDocument();
		doc.addPage(blockPage(doc, true));
		doc.addPage(blockPage(doc, false));
		Activity host = Robolectric.setupActivity(Activity.class);
		PDFCurlView view = new PDFCurlView(host);
		assertTrue(view.openBuffer(save(doc)));
		assertEquals(2, view.countPages());
		host.setContentView(view);
		View curl = view.getChildAt(0);
		// The curl child's private mPageRight field is read by reflection to inspect the texture
		// it shows.
		Field shown = curl.getClass().getDeclaredField("mPageRight");
		shown.setAccessible(true);
		curlPage page = (curlPage) shown.get(curl);
		// Page 0 has its block on the left, so only the left probe should be dark.
		assertTrue(AppDriver.waitFor(() -> inkAt(page.getTexture(curlPage.SIDE_FRONT), 0.25f, 0.5f), 10000));
		assertFalse(inkAt(page.getTexture(curlPage.SIDE_FRONT), 0.75f, 0.5f));

		// a tap on the right half turns to the next page
		curl.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, curl.getWidth() * 0.8f, curl.getHeight() / 2f, 0));
		// The tap at 80% of the width turns to page index 1, the page with its block on the right.
		assertEquals(1, view.getCurrentPaeg());
		assertTrue(AppDriver.waitFor(() -> inkAt(page.getTexture(curlPage.SIDE_FRONT), 0.75f, 0.5f), 10000));
		assertFalse(inkAt(page.getTexture(curlPage.SIDE_FRONT), 0.25f, 0.5f));
	}

	@Test
	public void faqAnswerOpensUnderItsTitle() {
		MainActivity main = AppDriver.start();
		// The title and answer arrays are parallel: index 0 of each belongs to the first FAQ.
		String[] titles = main.getResources().getStringArray(R.array.FAQTitleArray);
		String[] answers = main.getResources().getStringArray(R.array.FAQContentArr);
		View support = openSupport(main);
		assertEquals(View.VISIBLE, support.findViewById(R.id.btn_faqs).getVisibility());
		AppDriver.click(support, R.id.btn_faqs);
		ListView list = (ListView) support.findViewById(R.id.lv_faqs);
		assertEquals(View.VISIBLE, support.findViewById(R.id.view_faqs).getVisibility());
		assertEquals(titles.length, list.getAdapter().getCount());
		// Lets the list lay out its rows before they are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

		View first = list.getChildAt(0);
		assertEquals(titles[0], ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.GONE, first.findViewById(R.id.layout_body).getVisibility());
		AppDriver.click(first, R.id.tv_title);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The row is looked up again after the click because the list may have rebuilt its child
		// views.
		first = list.getChildAt(0);
		assertEquals(View.VISIBLE, first.findViewById(R.id.layout_body).getVisibility());
		// The answer is loaded into the row's WebView through loadDataWithBaseURL.
		assertEquals(answers[0], shadowOf((WebView) first.findViewById(R.id.wv_contents)).getLastLoadDataWithBaseURL().data);

		// opening another answer closes the first; a second tap closes it again
		AppDriver.click(list.getChildAt(1), R.id.tv_title);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Opening the second answer closes the first one.
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.layout_body).getVisibility());
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.layout_body).getVisibility());
		AppDriver.click(list.getChildAt(1), R.id.tv_title);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.layout_body).getVisibility());
	}
}
