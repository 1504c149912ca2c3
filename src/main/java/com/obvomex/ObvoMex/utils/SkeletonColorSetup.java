/*
 * Recolors the placeholder parts of a skeleton layout that holds five card containers, firstCard
 * through fifthCard. Each container is found by id under the given root view, and then a fixed
 * child id is searched inside it. Separate methods tint the item dividers, the shape-backed image
 * and header bars, the two CardView templates in each container, and the picture areas inside
 * those templates. The methods share no state and can be called in any order. Each one walks the
 * containers from first to fifth, so a failure partway leaves the earlier containers recolored and
 * the later ones unchanged.
 */
package com.obvomex.ObvoMex.utils;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.cardview.widget.CardView;

import com.obvomex.ObvoMex.R;

public class SkeletonColorSetup {

    /**
     * Sets a plain background color on the itemDivider inside each of the five containers; a null
     * view does nothing. A missing container or divider throws inside the try, and the catch
     * prints it and ends the pass. If thirdCard is absent, for example, only the first two
     * dividers change color.
     */
    public static void setDividerSkeleton(int color, View view){
        if (view != null) {
            try {
                // Each line looks the container up again from the root view and then finds the
                // divider inside it, so no reference is kept between lines.
                view.findViewById(R.id.firstCard).findViewById(R.id.itemDivider).setBackgroundColor(color);
                view.findViewById(R.id.secondCard).findViewById(R.id.itemDivider).setBackgroundColor(color);
                view.findViewById(R.id.thirdCard).findViewById(R.id.itemDivider).setBackgroundColor(color);
                view.findViewById(R.id.fourthCard).findViewById(R.id.itemDivider).setBackgroundColor(color);
                view.findViewById(R.id.fifthCard).findViewById(R.id.itemDivider).setBackgroundColor(color);
            }catch (Exception ex){
                ex.printStackTrace();
            }

        }
    }

    /**
     * Fills the GradientDrawable background of up to seven children in each container: view_image,
     * view_image_2, view_header, and view_header3 to view_header6. That is thirty-five bars in
     * all. An absent child is skipped by its null check. An absent container, or a background that
     * is not a GradientDrawable, throws instead, and the outer catch ends the pass for every bar
     * after it.
     */
    public static void setDividerRowsColor(int color,View view){
        if (view != null) {
            try {
            // Image bars of the first container. The lookup runs again for the cast because the
            // null test keeps no reference.
            if (view.findViewById(R.id.firstCard).findViewById(R.id.view_image) != null) {
                GradientDrawable vg18 = (GradientDrawable)view.findViewById(R.id.firstCard).findViewById(R.id.view_image) .getBackground();
                vg18.setColor(color);
            }
            if (view.findViewById(R.id.firstCard).findViewById(R.id.view_image_2) != null) {
                GradientDrawable vg19 = (GradientDrawable)view.findViewById(R.id.firstCard).findViewById(R.id.view_image_2) .getBackground();
                vg19.setColor(color);
            }



            // Header bars of the first container. No view_header2 is looked up, so the ids go from
            // view_header straight to view_header3.
            if (view.findViewById(R.id.firstCard).findViewById(R.id.view_header) != null) {
                GradientDrawable vg5 = (GradientDrawable) view.findViewById(R.id.firstCard).findViewById(R.id.view_header).getBackground();
                vg5.setColor(color);
            }

            if (view.findViewById(R.id.firstCard).findViewById(R.id.view_header3) != null) {
            GradientDrawable vg6 = (GradientDrawable)view.findViewById(R.id.firstCard).findViewById(R.id.view_header3) .getBackground();
            vg6.setColor(color);
        }
            if (view.findViewById(R.id.firstCard).findViewById(R.id.view_header4) != null) {
            GradientDrawable vg7 = (GradientDrawable)view.findViewById(R.id.firstCard).findViewById(R.id.view_header4) .getBackground();
            vg7.setColor(color);
        }
            if (view.findViewById(R.id.firstCard).findViewById(R.id.view_header5) != null) {
            GradientDrawable vg8 = (GradientDrawable)view.findViewById(R.id.firstCard).findViewById(R.id.view_header5) .getBackground();
            vg8.setColor(color);
        }
            if (view.findViewById(R.id.firstCard).findViewById(R.id.view_header6) != null) {
            GradientDrawable vg9 = (GradientDrawable)view.findViewById(R.id.firstCard).findViewById(R.id.view_header6) .getBackground();
            vg9.setColor(color);
        }



            // The second container uses the same seven ids in the same order as the first.
            if (view.findViewById(R.id.secondCard).findViewById(R.id.view_image) != null) {
                GradientDrawable vg20 = (GradientDrawable)view.findViewById(R.id.secondCard).findViewById(R.id.view_image) .getBackground();
                vg20.setColor(color);
            }
            if (view.findViewById(R.id.secondCard).findViewById(R.id.view_image_2) != null) {
                GradientDrawable vg21 = (GradientDrawable)view.findViewById(R.id.secondCard).findViewById(R.id.view_image_2) .getBackground();
                vg21.setColor(color);
            }


            // Header bars of the second container, each first tested for presence and then cast
            // and filled.
            if (view.findViewById(R.id.secondCard).findViewById(R.id.view_header) != null) {
                GradientDrawable vg = (GradientDrawable) view.findViewById(R.id.secondCard).findViewById(R.id.view_header).getBackground();
                vg.setColor(color);
            }

            if (view.findViewById(R.id.secondCard).findViewById(R.id.view_header3) != null) {
            GradientDrawable vg1 = (GradientDrawable)view.findViewById(R.id.secondCard).findViewById(R.id.view_header3) .getBackground();

            vg1.setColor(color);
        }
            if (view.findViewById(R.id.secondCard).findViewById(R.id.view_header4) != null) {
            GradientDrawable vg2 = (GradientDrawable)view.findViewById(R.id.secondCard).findViewById(R.id.view_header4) .getBackground();
            vg2.setColor(color);

        }
            if (view.findViewById(R.id.secondCard).findViewById(R.id.view_header5) != null) {
            GradientDrawable vg3 = (GradientDrawable)view.findViewById(R.id.secondCard).findViewById(R.id.view_header5) .getBackground();
            vg3.setColor(color);
        }
            if (view.findViewById(R.id.secondCard).findViewById(R.id.view_header6) != null) {
            GradientDrawable vg4 = (GradientDrawable)view.findViewById(R.id.secondCard).findViewById(R.id.view_header6) .getBackground();
            vg4.setColor(color);
        }




            // The third container uses the same seven ids. A missing image bar here skips only
            // that bar, not the headers after it.
            if (view.findViewById(R.id.thirdCard).findViewById(R.id.view_image) != null) {
                GradientDrawable vg22 = (GradientDrawable)view.findViewById(R.id.thirdCard).findViewById(R.id.view_image) .getBackground();
                vg22.setColor(color);
            }
            if (view.findViewById(R.id.thirdCard).findViewById(R.id.view_image_2) != null) {
                GradientDrawable vg23 = (GradientDrawable)view.findViewById(R.id.thirdCard).findViewById(R.id.view_image_2) .getBackground();
                vg23.setColor(color);
            }


            // Header bars of the third container, filled in the same order as in the earlier
            // containers.
            if (view.findViewById(R.id.thirdCard).findViewById(R.id.view_header) != null) {
                GradientDrawable vg10 = (GradientDrawable) view.findViewById(R.id.thirdCard).findViewById(R.id.view_header).getBackground();
                vg10.setColor(color);
            }

            if (view.findViewById(R.id.thirdCard).findViewById(R.id.view_header3) != null) {
            GradientDrawable vg11 = (GradientDrawable)view.findViewById(R.id.thirdCard).findViewById(R.id.view_header3) .getBackground();
            vg11.setColor(color);
        }
            if (view.findViewById(R.id.thirdCard).findViewById(R.id.view_header4) != null) {
            GradientDrawable vg12 = (GradientDrawable)view.findViewById(R.id.thirdCard).findViewById(R.id.view_header4) .getBackground();
            vg12.setColor(color);
        }
            if (view.findViewById(R.id.thirdCard).findViewById(R.id.view_header5) != null) {
            GradientDrawable vg13 = (GradientDrawable)view.findViewById(R.id.thirdCard).findViewById(R.id.view_header5) .getBackground();
            vg13.setColor(color);
        }
            if (view.findViewById(R.id.thirdCard).findViewById(R.id.view_header6) != null) {
            GradientDrawable vg14 = (GradientDrawable)view.findViewById(R.id.thirdCard).findViewById(R.id.view_header6) .getBackground();
            vg14.setColor(color);
        }




            // The fourth container uses the same seven ids, each skipped if it is absent from this
            // container.
            if (view.findViewById(R.id.fourthCard).findViewById(R.id.view_image) != null) {
                GradientDrawable vg24 = (GradientDrawable)view.findViewById(R.id.fourthCard).findViewById(R.id.view_image) .getBackground();
                vg24.setColor(color);
            }
            if (view.findViewById(R.id.fourthCard).findViewById(R.id.view_image_2) != null) {
                GradientDrawable vg25 = (GradientDrawable)view.findViewById(R.id.fourthCard).findViewById(R.id.view_image_2) .getBackground();
                vg25.setColor(color);
            }


            // Header bars of the fourth container. A cast failure on any of them stops everything
            // left in the fourth and fifth containers.
            if (view.findViewById(R.id.fourthCard).findViewById(R.id.view_header) != null) {
                GradientDrawable vg15 = (GradientDrawable) view.findViewById(R.id.fourthCard).findViewById(R.id.view_header).getBackground();
                vg15.setColor(color);
            }

            if (view.findViewById(R.id.fourthCard).findViewById(R.id.view_header3) != null) {
            GradientDrawable vg16 = (GradientDrawable)view.findViewById(R.id.fourthCard).findViewById(R.id.view_header3) .getBackground();
            vg16.setColor(color);
        }
            if (view.findViewById(R.id.fourthCard).findViewById(R.id.view_header4) != null) {
            GradientDrawable vg17 = (GradientDrawable)view.findViewById(R.id.fourthCard).findViewById(R.id.view_header4) .getBackground();
            vg17.setColor(color);

        }
            if (view.findViewById(R.id.fourthCard).findViewById(R.id.view_header5) != null) {
            GradientDrawable vg26 = (GradientDrawable)view.findViewById(R.id.fourthCard).findViewById(R.id.view_header5) .getBackground();
            vg26.setColor(color);
        }
            if (view.findViewById(R.id.fourthCard).findViewById(R.id.view_header6) != null) {
            GradientDrawable vg27 = (GradientDrawable)view.findViewById(R.id.fourthCard).findViewById(R.id.view_header6) .getBackground();
            vg27.setColor(color);
        }





            // Fifth and last container. A failure here leaves all four earlier containers already
            // recolored.
            if (view.findViewById(R.id.fifthCard).findViewById(R.id.view_image) != null) {
                GradientDrawable vg28 = (GradientDrawable)view.findViewById(R.id.fifthCard).findViewById(R.id.view_image) .getBackground();
                vg28.setColor(color);
            }
            if (view.findViewById(R.id.fifthCard).findViewById(R.id.view_image_2) != null) {
                GradientDrawable vg29 = (GradientDrawable)view.findViewById(R.id.fifthCard).findViewById(R.id.view_image_2) .getBackground();
                vg29.setColor(color);
            }


            // Header bars of the fifth container. When every lookup and cast succeeds, this block
            // completes all thirty-five bars.
            if (view.findViewById(R.id.fifthCard).findViewById(R.id.view_header) != null) {
                GradientDrawable vg30 = (GradientDrawable) view.findViewById(R.id.fifthCard).findViewById(R.id.view_header).getBackground();
                vg30.setColor(color);
            }

            if (view.findViewById(R.id.fifthCard).findViewById(R.id.view_header3) != null) {
            GradientDrawable vg31 = (GradientDrawable)view.findViewById(R.id.fifthCard).findViewById(R.id.view_header3) .getBackground();
            vg31.setColor(color);
        }
            if (view.findViewById(R.id.fifthCard).findViewById(R.id.view_header4) != null) {
            GradientDrawable vg32 = (GradientDrawable)view.findViewById(R.id.fifthCard).findViewById(R.id.view_header4) .getBackground();
            vg32.setColor(color);
        }
            if (view.findViewById(R.id.fifthCard).findViewById(R.id.view_header5) != null) {
            GradientDrawable vg33 = (GradientDrawable)view.findViewById(R.id.fifthCard).findViewById(R.id.view_header5) .getBackground();
            vg33.setColor(color);
        }
            if (view.findViewById(R.id.fifthCard).findViewById(R.id.view_header6) != null) {
            GradientDrawable vg34 = (GradientDrawable)view.findViewById(R.id.fifthCard).findViewById(R.id.view_header6) .getBackground();
            vg34.setColor(color);
        }


        }catch (Exception ex){
            // Any exception from the block is printed and swallowed, so the caller cannot tell how
            // many bars changed color.
            ex.printStackTrace();
        }
        }
    }

    /**
     * Sets the card background of firstCardTemplate and secondCardTemplate in each container, ten
     * cards in all; a null view does nothing. No template is null-checked, so a missing one throws
     * a NullPointerException. The catch prints it, and every later card keeps its previous color.
     */
    public static void setGridCardSkeleton(int color, View view){
        if (view != null) {
            try {
                // findViewById is generic, so the cast to CardView happens at assignment. An id
                // that names some other view type throws there and is caught below.
                CardView firstCard = view.findViewById(R.id.firstCard).findViewById(R.id.firstCardTemplate);
                firstCard.setCardBackgroundColor(color);
                CardView secondCard = view.findViewById(R.id.firstCard).findViewById(R.id.secondCardTemplate);
                secondCard.setCardBackgroundColor(color);


                // The second container's pair of templates is looked up the same way as the
                // first's.
                CardView firstCard1 = view.findViewById(R.id.secondCard).findViewById(R.id.firstCardTemplate);
                firstCard1.setCardBackgroundColor(color);
                CardView secondCard1 = view.findViewById(R.id.secondCard).findViewById(R.id.secondCardTemplate);
                secondCard1.setCardBackgroundColor(color);


                // The third container's templates. If either is missing, the fourth and fifth
                // containers are left unchanged.
                CardView firstCard2 = view.findViewById(R.id.thirdCard).findViewById(R.id.firstCardTemplate);
                firstCard2.setCardBackgroundColor(color);
                CardView secondCard2 = view.findViewById(R.id.thirdCard).findViewById(R.id.secondCardTemplate);
                secondCard2.setCardBackgroundColor(color);


                // The fourth container's templates, colored in the same first-then-second order.
                CardView firstCard3 = view.findViewById(R.id.fourthCard).findViewById(R.id.firstCardTemplate);
                firstCard3.setCardBackgroundColor(color);
                CardView secondCard3 = view.findViewById(R.id.fourthCard).findViewById(R.id.secondCardTemplate);
                secondCard3.setCardBackgroundColor(color);


                // The fifth container's templates. After these, all ten cards are colored when
                // every lookup succeeds.
                CardView firstCard4 = view.findViewById(R.id.fifthCard).findViewById(R.id.firstCardTemplate);
                firstCard4.setCardBackgroundColor(color);
                CardView secondCard4 = view.findViewById(R.id.fifthCard).findViewById(R.id.secondCardTemplate);
                secondCard4.setCardBackgroundColor(color);

            }catch (Exception ex){
                ex.printStackTrace();
            }

        }
    }


    /**
     * Fills the GradientDrawable behind each picture inside the two templates of every container.
     * iv_productImageFirst is looked up under firstCardTemplate, and iv_productImageSecond under
     * secondCardTemplate. Only the innermost picture is null-checked. The view, each container and
     * each template must exist. There is no try here, so a missing one, or a background that is
     * not a GradientDrawable, throws to the caller.
     */
    public static void manageGridCardPictureSkeleton(int color, View view){
        // First container's picture under its first template. The whole three-level lookup runs
        // twice: once for the test and once for the cast.
        if (view.findViewById(R.id.firstCard).findViewById(R.id.firstCardTemplate).findViewById(R.id.iv_productImageFirst) != null) {
            GradientDrawable image1 = (GradientDrawable) view.findViewById(R.id.firstCard).findViewById(R.id.firstCardTemplate).findViewById(R.id.iv_productImageFirst).getBackground();
            image1.setColor(color);
        }

        // The second picture is searched only under secondCardTemplate, so the id and template
        // must stay paired this way.
        if (view.findViewById(R.id.firstCard).findViewById(R.id.secondCardTemplate).findViewById(R.id.iv_productImageSecond) != null) {
            GradientDrawable image2 = (GradientDrawable) view.findViewById(R.id.firstCard).findViewById(R.id.secondCardTemplate).findViewById(R.id.iv_productImageSecond).getBackground();
            image2.setColor(color);
        }

        // The second container repeats the same pair of lookups.
        if (view.findViewById(R.id.secondCard).findViewById(R.id.firstCardTemplate).findViewById(R.id.iv_productImageFirst) != null) {
            GradientDrawable image3 = (GradientDrawable) view.findViewById(R.id.secondCard).findViewById(R.id.firstCardTemplate).findViewById(R.id.iv_productImageFirst).getBackground();
            image3.setColor(color);
        }

        if (view.findViewById(R.id.secondCard).findViewById(R.id.secondCardTemplate).findViewById(R.id.iv_productImageSecond) != null) {
            GradientDrawable image4 = (GradientDrawable) view.findViewById(R.id.secondCard).findViewById(R.id.secondCardTemplate).findViewById(R.id.iv_productImageSecond).getBackground();
            image4.setColor(color);
        }

        // The third container. An exception here leaves the first two containers' pictures already
        // filled.
        if (view.findViewById(R.id.thirdCard).findViewById(R.id.firstCardTemplate).findViewById(R.id.iv_productImageFirst) != null) {
            GradientDrawable image5 = (GradientDrawable) view.findViewById(R.id.thirdCard).findViewById(R.id.firstCardTemplate).findViewById(R.id.iv_productImageFirst).getBackground();
            image5.setColor(color);
        }

        if (view.findViewById(R.id.thirdCard).findViewById(R.id.secondCardTemplate).findViewById(R.id.iv_productImageSecond) != null) {
            GradientDrawable image6 = (GradientDrawable) view.findViewById(R.id.thirdCard).findViewById(R.id.secondCardTemplate).findViewById(R.id.iv_productImageSecond).getBackground();
            image6.setColor(color);
        }

        // The fourth container, with the same first-then-second order of templates.
        if (view.findViewById(R.id.fourthCard).findViewById(R.id.firstCardTemplate).findViewById(R.id.iv_productImageFirst) != null) {
            GradientDrawable image7 = (GradientDrawable) view.findViewById(R.id.fourthCard).findViewById(R.id.firstCardTemplate).findViewById(R.id.iv_productImageFirst).getBackground();
            image7.setColor(color);
        }

        if (view.findViewById(R.id.fourthCard).findViewById(R.id.secondCardTemplate).findViewById(R.id.iv_productImageSecond) != null) {
            GradientDrawable image8 = (GradientDrawable) view.findViewById(R.id.fourthCard).findViewById(R.id.secondCardTemplate).findViewById(R.id.iv_productImageSecond).getBackground();
            image8.setColor(color);
        }

        // The fifth container, first template.
        if (view.findViewById(R.id.fifthCard).findViewById(R.id.firstCardTemplate).findViewById(R.id.iv_productImageFirst) != null) {
            GradientDrawable image9 = (GradientDrawable) view.findViewById(R.id.fifthCard).findViewById(R.id.firstCardTemplate).findViewById(R.id.iv_productImageFirst).getBackground();
            image9.setColor(color);
        }

        // Last picture. Once it is filled, all ten pictures have the new color.
        if (view.findViewById(R.id.fifthCard).findViewById(R.id.secondCardTemplate).findViewById(R.id.iv_productImageSecond) != null) {
            GradientDrawable image10 = (GradientDrawable) view.findViewById(R.id.fifthCard).findViewById(R.id.secondCardTemplate).findViewById(R.id.iv_productImageSecond).getBackground();
            image10.setColor(color);
        }
    }




}
