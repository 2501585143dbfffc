/*
 * Basket that filters its positions with a PositionAvailabilityFilter and, while the current user
 * edits a pending order, adds that order's position totals to the basket value.
 */
package com.pelmeria.android.resources;

import com.pelmeria.android.App;
import com.pelmeria.android.model.LSUser;
import com.pelmeria.android.resources.lists.Basket;
import com.pelmeria.android.resources.lists.position.Position;
import com.pelmeria.android.resources.lists.position.PositionAvailabilityFilter;

public class LSBasket extends Basket {


    public LSBasket() {
        super();
        _positionFilter = new PositionAvailabilityFilter();
    }

    @Override
    protected void updateValueInternal() {
        // Basket computes _value first; the loop then adds each pending-order position's total,
        // e.g. 20 plus positions of 5 and 3 gives 28.
        super.updateValueInternal();

        // The current user must be an LSUser, or the cast throws ClassCastException.
        final LSUser user = (LSUser) App.getCurrentUser();
        if (user.getPendingOrder() != null && user.isPendingOrderEditing()) {
            for (Position position : user.getPendingOrder().getPositions()) {
                _value += position.getTotalPrice();
            }
        }
    }
}
