/*
 * Static helpers for checkout screens. One formats an integer price, one keeps only article
 * positions from a list and converts them to SOAP positions, and one finds the validation error
 * for a given field.
 */
package com.pelmeria.leshop.checkout;

import com.pelmeria.android.resources.lists.position.Position;
import com.pelmeria.android.util.PriceUtil;
import com.pelmeria.android.webservice.leshop.FieldIdentifier;
import com.pelmeria.android.webservice.leshop.ValidationError;
import com.pelmeria.android.webservice.leshop.ValidationResult;
import com.pelmeria.android.webservice.types.ArticlePosition;

import java.util.List;
import java.util.Vector;

public class LSCheckoutUtil
{
    public static String formatPrice(final Integer price)
    {
        String result = null;
        if (price != null)
        {
            // The integer price is divided by the price divisor before formatting. With a divisor
            // of 100, 1250 becomes 12.5. A null price returns null.
            result = PriceUtil.formatFloatAsPrice(price.floatValue() / PriceUtil.getPriceDivisor());
        }
        return result;
    }

    public static Vector<ArticlePosition> convertPositions(final List<Position> positions)
    {
        Vector<ArticlePosition> result = new Vector<ArticlePosition>();
        for (Position position : positions)
        {
            // Positions that are not article positions are dropped. The remaining ones keep their
            // order.
            if (position instanceof com.pelmeria.android.resources.lists.position.ArticlePosition)
            {
                result.add(((com.pelmeria.android.resources.lists.position.ArticlePosition) position).toSoapArticlePosition());
            }
        }
        return result;
    }

    public static ValidationError getFieldError(final ValidationResult validationResult, final FieldIdentifier fieldIdentifier)
    {
        ValidationError result = null;
        for (ValidationError error : validationResult.getValidationErrors())
        {
            // Fields are compared by identity, and the first match wins. The method returns null
            // when no error names the field.
            if (error.getFieldId() == fieldIdentifier)
            {
                result = error;
                break;
            }
        }
        return result;
    }
}
