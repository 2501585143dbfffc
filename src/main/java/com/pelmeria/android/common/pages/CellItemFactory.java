/*
 * Turns page data into list rows. createCellItem maps a cell's numeric type to the matching row
 * class. createCellItems flattens an array of cell groups into one ordered list and puts a header
 * before every group: a section title when the group is named, otherwise a separator. The context
 * and the two controllers given at construction are handed to every cell row it creates.
 */
package com.pelmeria.android.common.pages;

import android.content.Context;

import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.ViewController;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.common.lists.SectionListItem;
import com.pelmeria.android.common.lists.SeparatorListItem;
import com.pelmeria.android.resources.page.Cell;
import com.pelmeria.android.resources.page.CellGroup;
import com.pelmeria.android.resources.page.HtmlCell;
import com.pelmeria.android.resources.page.ImageCell;
import com.pelmeria.android.resources.page.KeyValueCell;
import com.pelmeria.android.resources.page.TextCell;

import java.util.ArrayList;

public class CellItemFactory
{
    protected Context _context;
    protected NavigationController _navController;
    protected ViewController _viewController;

    public CellItemFactory(Context context, NavigationController navController, ViewController viewController)
    { _context = context;
      _navController = navController;
      _viewController = viewController;
    }
    
    /**
     * Codes: 3 text, 2 key/value, 1 image, 0 HTML. Any other code returns null. Each cast relies
     * on the type code matching the cell's subclass.
     */
    public ListItem createCellItem(Cell cell)
    { ListItem aCellItem = null;
      
      switch(cell.getType())
      { case 3: // text
        { TextCell aCell = (TextCell)cell;
          
          aCellItem = new TextCellItem(_context, _navController, _viewController, aCell);
          break;
        }
        
        case 2: // key/value
        { KeyValueCell aCell = (KeyValueCell)cell;
          
          aCellItem = new KeyValueCellItem(_context, _navController, _viewController, aCell);
          break;
        }
        
        case 1: // image
        { ImageCell aCell = (ImageCell)cell;
          
          aCellItem = new ImageCellItem(_context, _navController, _viewController, aCell);
          break;
        }
        
        case 0: // HTML
        { HtmlCell aCell = (HtmlCell)cell;
          
          aCellItem = new HtmlCellItem(_context, _navController, _viewController, aCell);
          break;
        }
      }
      return aCellItem;
    }
    
    public ArrayList<ListItem> createCellItems(CellGroup[] cellGroups)
    { ArrayList<ListItem> aCellItems = new ArrayList<ListItem>();
      
      // Example: groups ("Specs", [a, b]) and ("", [c]) yield Section "Specs", a, b, Separator, c.
      // The first group also gets a header or separator.
      for (CellGroup aGroup : cellGroups)
      { String aGroupName = aGroup.getName();
        
        // Both null and empty names count as unnamed and get a separator.
        if ((aGroupName != null) && (aGroupName.length() != 0))
        { SectionListItem aSectionItem = new SectionListItem(_context, aGroupName);
          aCellItems.add(aSectionItem);
        }
        else
        { SeparatorListItem aSeparatorItem = new SeparatorListItem(_context);
          aCellItems.add(aSeparatorItem);
        }
        
        for (Cell aCell : aGroup.getCells())
        { ListItem aCellItem = createCellItem(aCell);
          
          aCellItems.add(aCellItem);
        }
      }
      
      return aCellItems;
    }
}
