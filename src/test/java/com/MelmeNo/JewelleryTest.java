/*
 * Robolectric tests for browsing jewellery by category, run once through the main screen's
 * jewellery tab and once through the gallery screen. Both runs go through browse. It waits for the
 * first category's images, picks categories from the drop-down and checks the grid, the full-image
 * dialog and the empty states. Two further tests give the category call a reply that is not JSON,
 * and close the main screen while replies are delayed. They check that neither case fills the
 * lists or throws an uncaught exception, which the base class reports after each test.
 */
package com.MelmeNo;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.MelmeNo.activity.GallaryActivityNew;
import com.MelmeNo.activity.MainActivity;
import com.MelmeNo.fragments.Jevelary;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 8 and 9: the jewellery tab and the gallery screen. */
public class JewelleryTest extends AppTestBase {

    @Test
    public void jewelleryTabListsCategoriesShowsTheChosenOnesImagesAndOpensAnImage() throws Exception {
        // Page 1 of the pager holds the Jevelary fragment, whose rows take the tap on their
        // category-name view.
        final View page = page(mainScreen(), 1, Jevelary.class);
        browse(page, R.id.tvCategoryName);
    }

    @Test
    public void galleryScreenDoesTheSameAndCloses() throws Exception {
        MainActivity main = mainScreen();
        main.findViewById(R.id.tvGalleryView).performClick();
        Intent intent = nextStarted(main);
        assertEquals(GallaryActivityNew.class.getName(), intent.getComponent().getClassName());
        GallaryActivityNew gallery = launch(GallaryActivityNew.class, intent);
        View screen = gallery.getWindow().getDecorView();
        // In the gallery the whole row takes the tap, hence 0. browse ends by choosing position 2,
        // so the header then reads Bangles.
        browse(screen, 0);
        assertEquals("Bangles", text(screen, R.id.tvCategoryName));
        gallery.findViewById(R.id.ivClose).performClick();
        // Closing finishes the gallery without starting another screen.
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void aCategoryReplyThatIsNotJsonLeavesTheTabAndTheGalleryEmpty() throws Exception {
        // The category method is given an HTML page as its reply, which cannot be read as JSON.
        service.setData(Constant.API_JEWELLERY_CATAGORY + ".reply", "<html>Service Unavailable</html>");
        View page = page(mainScreen(), 1, Jevelary.class);
        // awaitReply counts calls: the tab makes the first category call (0 before) and the
        // gallery the second (1 before). Only after both does the looper run, so both failed
        // replies are handled.
        awaitReply(Constant.API_JEWELLERY_CATAGORY, 0);
        GallaryActivityNew gallery = launch(GallaryActivityNew.class, new Intent(app, GallaryActivityNew.class));
        awaitReply(Constant.API_JEWELLERY_CATAGORY, 1);
        idle(100);
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.rvCategoryList)).getAdapter().getItemCount());
        assertEquals(0, ((RecyclerView) gallery.findViewById(R.id.rvCategoryList)).getAdapter().getItemCount());
        // With no category read, no call for a category's images is ever made.
        assertFalse(service.calls().contains(Constant.API_JEWELLERY_DETAIL));
    }

    @Test
    public void closingTheMainScreenBeforeTheJewelleryRepliesComeDoesNotCrash() throws Exception {
        registered();
        // Delays every reply by 500 ms so the screen can be destroyed while the category call is
        // still in flight.
        service.setReplyDelay(500);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("OTR", "from_otr")).setup();
        page(screen.get(), 1, Jevelary.class);
        waitUntil(() -> service.calls().contains(Constant.API_JEWELLERY_CATAGORY));
        // The screen is destroyed before the replies arrive. The test then waits for the image
        // call that the category reply leads to, and runs the looper. Any work on the dead screen
        // that throws is caught by the default handler set in the base class.
        screen.pause().stop().destroy();
        awaitReply(Constant.API_JEWELLERY_DETAIL, 0);
        // Gives the delayed image reply time to come back before the looper runs the callbacks
        // that handle it.
        Thread.sleep(800);
        idle(100);
    }

    /** Chooses categories through the drop-down; rowClickId is the view of a row that takes the tap (0: the row). */
    private void browse(final View screen, int rowClickId) throws Exception {
        final RecyclerView grid = screen.findViewById(R.id.rvGalleryView);
        final RecyclerView categories = screen.findViewById(R.id.rvCategoryList);
        // Until another category is chosen, the first category shown is Rings, with three images.
        waitUntil(() -> "Classic Band".equals(rowText(grid, 0, R.id.tvProductName)));
        assertEquals("Rings", text(screen, R.id.tvCategoryName));
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("R-102", rowText(grid, 1, R.id.tvArtNumber));

        // Tapping the header opens the drop-down list of categories.
        screen.findViewById(R.id.tvCategoryName).performClick();
        assertEquals(View.VISIBLE, categories.getVisibility());
        waitUntil(() -> rowText(categories, 2, R.id.tvCategoryName) != null);
        // Each row shows the name with its image count, as in Necklaces with 2 images.
        assertEquals("Necklaces (2)", rowText(categories, 1, R.id.tvCategoryName));
        // Counting calls before the tap lets awaitReply wait for the call made by this tap and not
        // an earlier one.
        int calls = Collections.frequency(service.calls(), Constant.API_JEWELLERY_DETAIL);
        tapRow(categories, 1, rowClickId);
        assertEquals(View.GONE, categories.getVisibility());
        awaitReply(Constant.API_JEWELLERY_DETAIL, calls);
        // awaitReply does not run the looper, so the grid still holds the three Rings images. Only
        // after the main thread handles the reply does it change to the two necklaces.
        assertEquals(3, grid.getAdapter().getItemCount());
        waitUntil(() -> "Temple Necklace".equals(rowText(grid, 0, R.id.tvProductName)));
        assertEquals(2, grid.getAdapter().getItemCount());

        // Tapping an image opens a dialog with its name and art number. The dialog loads the full
        // image and closes on a tap anywhere on its root.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Dialog full = shownDialog();
        assertEquals("Choker", text(full.getWindow().getDecorView(), R.id.fullimage_title));
        assertEquals("N-202", text(full.getWindow().getDecorView(), R.id.fullimage_description));
        final ImageView image = full.findViewById(R.id.fullimage);
        waitUntil(() -> image.getDrawable() != null);
        full.findViewById(R.id.rlRootView).performClick();
        assertTrue(!full.isShowing());

        // An empty JSON array hides the grid and shows the not-available text.
        service.setData(Constant.API_JEWELLERY_DETAIL + ".reply", "[]");
        choose(screen, 0, rowClickId);
        waitUntil(() -> screen.findViewById(R.id.tvProductNotAvailable).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, grid.getVisibility());
        // With an empty-string reply in place, choosing position 1 ends with the grid visible, and
        // choosing position 2 ends with the not-available text.
        service.setData(Constant.API_JEWELLERY_DETAIL + ".reply", "");
        choose(screen, 1, rowClickId);
        waitUntil(() -> grid.getVisibility() == View.VISIBLE);

        choose(screen, 2, rowClickId);
        waitUntil(() -> screen.findViewById(R.id.tvProductNotAvailable).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, grid.getVisibility());
    }

    /** Opens the drop-down and taps the category at the position. */
    private void choose(View screen, int position, int rowClickId) throws Exception {
        final RecyclerView categories = screen.findViewById(R.id.rvCategoryList);
        screen.findViewById(R.id.tvCategoryName).performClick();
        // Waits for the row to be bound, because findViewHolderForAdapterPosition gives null for a
        // row that is not yet laid out.
        waitUntil(() -> rowText(categories, position, R.id.tvCategoryName) != null);
        tapRow(categories, position, rowClickId);
    }

    private static void tapRow(RecyclerView list, int position, int clickId) {
        // Throws if the row has no view holder, which is why callers wait for the row first.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (clickId == 0 ? row : row.findViewById(clickId)).performClick();
    }
}
