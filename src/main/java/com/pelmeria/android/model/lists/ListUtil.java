/*
 * Adds article positions to the basket or to a shopping list. Origin data is attached to new
 * basket positions, and each target list is saved only when at least one position was accepted.
 * Every public method funnels into addToPositionList. That method runs the stock, quantity-step
 * and maximum-per-order rules, working from list-type codes (2 for the basket, 64 for a shopping
 * list). Origins are attached before the list is changed, and addOrigin saves the basket on its
 * own as well.
 */
package com.pelmeria.android.model.lists;

import com.pelmeria.android.App;
import com.pelmeria.android.resources.Article;
import com.pelmeria.android.resources.ResourceFactory;
import com.pelmeria.android.resources.Stock;
import com.pelmeria.android.resources.lists.Basket;
import com.pelmeria.android.resources.lists.Origin;
import com.pelmeria.android.resources.lists.OriginEnum;
import com.pelmeria.android.resources.lists.PositionList;
import com.pelmeria.android.resources.lists.ShoppingList;
import com.pelmeria.android.resources.lists.position.ArticlePosition;
import com.pelmeria.android.resources.lists.position.Position;
import com.pelmeria.ifxshop.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ListUtil {

    /**
     * Builds the reasons list with the given reason first, then one context entry. The browsing
     * path is used only when it is non-empty and the search text is non-null and empty; otherwise
     * non-empty search text is used. Example: reason "X" with search "milk" gives ["X","milk"].
     */
    public static boolean addToBasket(int articleId, int quantity, int dragTargetTag, int originCode, String reason) {
        ResourceFactory resourceFactory = App.getResourceAccess().getResourceFactory();
        ArrayList<String> sortedReasons = new ArrayList<String>();
        sortedReasons.add(reason);
        if (App.getPath() != null && !App.getPath().isEmpty() && App.getSearchText() != null && App.getSearchText().isEmpty()) {
            sortedReasons.add(App.getPath());
        } else if(App.getSearchText() != null && !App.getSearchText().isEmpty()) {
            sortedReasons.add(App.getSearchText());
        }
        // For tag 1024 the origin becomes PRODUCT and the context entry is dropped, so
        // ["X","milk"] becomes ["X"].
        if (dragTargetTag == 1024) {
            originCode = OriginEnum.PRODUCT.getOriginCode();
            if(sortedReasons.size() > 1) {
                sortedReasons.remove(sortedReasons.size() - 1);
            }
        }
        String[] originReasons = convertStrings(sortedReasons);
        ArticlePosition position = resourceFactory.createArticlePosition(articleId, quantity);
        Basket basket = App.getBasket();
        Position existingPosition = null;
        if (basket != null) {
            existingPosition = basket.getPosition(position.getId());
        }
        // An existing basket position keeps an origin it already has; otherwise the origin goes on
        // the existing position, or on the new one if none exists.
        if (existingPosition != null && existingPosition.getOrigin() == null) {
            addOrigin(existingPosition, originCode, originReasons);
        } else if (existingPosition == null) {
            addOrigin(position, originCode, originReasons);
        }
        // doClone is false, so the freshly created position itself gets its quantity set. Tag 1024
        // does not hit the addOne mask, so the position's own quantity is used.
        boolean added = addToPositionList(basket, position, dragTargetTag, 2, false);
        if(added) {
            basket.save();
        }
        return added;
    }
    
    /**
     * Copies the list into an array in iteration order; an empty list gives an empty array.
     */
    public static String[] convertStrings(List<String> list) {
        int size = list.size();
        String[] array = new String[size];
        Iterator<String> i = list.iterator();
        for(int j = 0; j < size; j++) {
            array[j] = i.next().toString();
        }
        return array;
    }

    /**
     * Returns how many positions were accepted and saves the basket once if any were.
     */
    public static int addToBasket(List<Position> positions, int sourceList) {
        ArrayList<String> sortedReasons = new ArrayList<String>();
        Basket basket = App.getBasket();
        OriginEnum originEnum = OriginEnum.OTHER;
        // Source 64 maps to SHOPPING_LIST and 4096 to ORDER, each with one fixed reason. Any other
        // source gives OTHER with an empty reasons array.
        switch (sourceList) {
        case 64:
            originEnum = OriginEnum.SHOPPING_LIST;
            sortedReasons.add("Shopping list");
            break;
        case 4096:
            originEnum = OriginEnum.ORDER;
            sortedReasons.add("Order");
            break;
        }
        String[] originReasons = convertStrings(sortedReasons);
        int added = 0;
        for (Position position : positions) {
            Position existingPosition = null;
            if(basket != null) {
                existingPosition = basket.getPosition(position.getId());
            }
            if (existingPosition == null) {
                // The origin is written onto the caller's position before addToPositionList clones
                // it.
                addOrigin(position, originEnum, originReasons);
            }
            if (addToPositionList(basket, position, sourceList, 2, true)) {
                added++;
            }
        }
        if(added > 0) {
            basket.save();
        }
        return added;
    }

    /**
     * Clones the position so the caller's object keeps its quantity, and saves the list only when
     * the position was accepted.
     */
    public static void addToList(Position position, ShoppingList shoppingList, int dragTargetTag) {
        if(addToPositionList(shoppingList, position, dragTargetTag, 64, true)) {
            shoppingList.save();
        }
    }

    /**
     * Saves the list once after the loop, and only if at least one position was accepted.
     */
    public static void addToList(List<Position> positions, ShoppingList shoppingList, int dragTargetTag) {
        int added = 0;
        for (Position position : positions) {
            if (addToPositionList(shoppingList, position, dragTargetTag, 64, true)) {
                added++;
            }
        }
        if(added > 0) {
            shoppingList.save();
        }
    }
    
    /**
     * Non-article positions are appended without checks and always count as added. For article
     * positions, both the stock and the article must load, and false is returned when either is
     * null. Locked stock always rejects the position. Unavailable stock rejects it unless the
     * allowUnavailableProductsInBasketOrLists setting is on.
     */
    private static boolean addToPositionList(PositionList positionlist, Position position, int sourceList, int targetList, boolean doClone) {
        if(doClone) {
            position = App.getResourceAccess().getResourceFactory().clonePosition(position);
        }
        if (position instanceof ArticlePosition) {
            int articleId = ((ArticlePosition) position).getArticleId();
            Stock stock = App.getResourceAccess().loadStockSynchronously(articleId);
            boolean preventUnavailableStockFromShopping = !App.getConfigBool(R.bool.allowUnavailableProductsInBasketOrLists);
            boolean hasQuantityInLists = App.getConfigBool(R.bool.hasQuantityInLists);
            // without quantities in lists, positions from these sources are added by one quantity step
            boolean addOne = false;
            // sourceList is tested as a bit mask: 0x5248 contains 64 and 4096 but not 1024.
            if (!hasQuantityInLists && (sourceList & 0x5248) != 0) {
                addOne = true;
            }
            // Adding to a shopping list without list quantities always stores 1, with no merge or
            // maximum applied.
            boolean ignoreQuantity = !hasQuantityInLists && targetList == 64;
            Article article = App.getResourceAccess().loadArticleSynchronously(articleId);
            if (article != null && stock != null) {
                if (stock.isLocked() || ((preventUnavailableStockFromShopping && stock.isUnavailable()))) {
                    return false;
                }
                boolean perform = true;
                int quantity;
                if (ignoreQuantity) {
                	quantity = 1;
                } else {
                    if (addOne) {
                        quantity = article.getQuantityStep();
                    } else {
                        quantity = position.getQuantity();
                    }
                    // Merges with a position of the same id already in the target list. Example:
                    // quantity 3 plus existing 5 gives 8, which a maximum of 6 clamps to 6.
                    Position addedPosition = positionlist.getPosition(position.getId());
                    if (addedPosition != null) {
                        quantity += addedPosition.getQuantity();
                        // an existing position is left unchanged when adding by step
                        if (addOne) {
                            // With addOne and an existing entry, nothing is written and false is
                            // returned.
                            perform = false;
                        }
                    }
                    // An unlimited maximum arrives as Integer.MAX_VALUE, so the clamp then never
                    // applies.
                    int maxPerOrder = article.getMaximumPerOrder();
                    if (quantity > maxPerOrder) {
                        quantity = maxPerOrder;
                    }
                }
                if (perform) {
                    position.setQuantity(quantity);
                    positionlist.updatePosition(position);
                    return true;
                }
            }
            return false;
        }
        positionlist.addPosition(position);
        return true;
    }
    
    /**
     * Both branches set the code and reasons and reattach the origin; the only difference is
     * creating the Origin when it is absent. The basket is saved whichever list the position
     * belongs to.
     */
    private static void addOrigin(Position position, OriginEnum origin, String[] originReasons) {
        Origin addOrigin = position.getOrigin();
        if(addOrigin == null) {
            addOrigin = new Origin();
            addOrigin.setOrigin(origin.getOriginCode());
            addOrigin.setReasons(originReasons);
            position.setOrigin(addOrigin);
        } else {
            addOrigin.setOrigin(origin.getOriginCode());
            addOrigin.setReasons(originReasons);
            position.setOrigin(addOrigin);
        }
        App.getBasket().save();
    }
    
    /**
     * Same as the enum overload, but it takes a raw origin code.
     */
    private static void addOrigin(Position position, int originCode, String[] originReasons) {
        Origin addOrigin = position.getOrigin();
        if(addOrigin == null) {
            addOrigin = new Origin();
            addOrigin.setOrigin(originCode);
            addOrigin.setReasons(originReasons);
            position.setOrigin(addOrigin);
        } else {
            addOrigin.setOrigin(originCode);
            addOrigin.setReasons(originReasons);
            position.setOrigin(addOrigin);
        }
        App.getBasket().save();
    }
    
}
