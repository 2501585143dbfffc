/*
 * A list row that may carry an Action and, when tapped, turns it into an Intent chosen by the
 * action's numeric type code. Article, document and page actions produce in-app screens tagged
 * with the custom VIEW category. These are pushed onto the NavigationController with the hosting
 * view controller as parent. E-mail, map, telephone and URL actions produce platform intents that
 * go straight to startActivity. A row built with a null action is disabled, hides its arrow and
 * ignores taps.
 */
package com.pelmeria.android.common.pages;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.pelmeria.android.catalog.ArticleIdHolder;
import com.pelmeria.android.common.ComponentIntent;
import com.pelmeria.android.common.DocumentViewController;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.ViewController;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.resources.DocumentInfo;
import com.pelmeria.android.resources.action.Action;
import com.pelmeria.android.resources.action.ArticlesAction;
import com.pelmeria.android.resources.action.DocumentsAction;
import com.pelmeria.android.resources.action.DocumentsActionItem;
import com.pelmeria.android.resources.action.EMailAction;
import com.pelmeria.android.resources.action.MapAction;
import com.pelmeria.android.resources.action.PageAction;
import com.pelmeria.android.resources.action.TelephoneAction;
import com.pelmeria.android.resources.action.URLAction;
import com.pelmeria.android.resources.geolocation.GeoLocation;
import com.pelmeria.android.resources.page.Page;
import com.pelmeria.ifxshop.R;

public class ActionListItem extends ListItem
{
    public static final boolean LOG_DEBUG = false;
    
    /**
     * May be null; each cast in onClick assumes the action's type code matches its concrete
     * subclass.
     */
    protected Action _action;
    protected NavigationController _navController;
    /**
     * The controller that hosts this row. It is passed as the parent when new screens are pushed,
     * and it supplies an article id when it implements ArticleIdHolder.
     */
    protected ViewController _viewController;

    public ActionListItem(Context context, NavigationController navController, ViewController viewController, Action action)
    { super(context);
      
      _action = action;
      _navController = navController;
      _viewController = viewController;
      
      // A row without an action does nothing, so it is disabled here and onClick returns early for
      // it.
      if (action == null)
      { setEnabled(false);
      }
    }
    
    @Override
    public View getView()
    { View view = super.getView();
      
      // Relies on super.getView() having set _view, which updateArrow searches. The arrow is
      // re-evaluated each time the view is fetched.
      updateArrow();
      
      return view;
    }
    
    protected void updateArrow()
    { View arrow = _view.findViewById(R.id.arrow);
      // The arrow shows only when a tap does something. Layouts without an arrow view are
      // tolerated by the null check.
      if (arrow != null) arrow.setVisibility(_action != null ? View.VISIBLE : View.GONE);
    }
    
    @Override
    protected void onClick()
    { if (_action == null) return;
      // Codes handled: 0 articles, 1 e-mail, 2 documents, 4 map, 5 page, 6 telephone, 7 URL. Any
      // other code, 3 included, reaches the default branch and is only logged.
      int aActionType = _action.getType();
      Intent aIntent = null;
      
      switch(aActionType)
      { case 0: // articles
        { ArticlesAction aArticleAction = (ArticlesAction)_action;
          int[] anArticleIds = aArticleAction.getArticleIds();
          
          // One id opens that article's detail screen, e.g. {42} gives articleId 42. Several ids,
          // e.g. {1,2,3}, open a department list with the action's title. An empty array leaves
          // aIntent null and ends in the "nothing to do" warning.
          if (anArticleIds.length == 1)
          { aIntent = new ComponentIntent(_context, R.string.classArticleDetailViewController);
            aIntent.addCategory("com.pelmeria.intent.category.VIEW");
            aIntent.putExtra("articleId", anArticleIds[0]);
          }
          else
          { if (anArticleIds.length > 0)
            { aIntent = new ComponentIntent(_context, R.string.classDepartmentViewController);
              aIntent.putExtra("articleIds", anArticleIds);
              aIntent.putExtra("title", aArticleAction.getTitle());
            }
          }
          // Tagging both in-app targets with the VIEW category makes the final dispatch push them
          // through the navigation controller instead of startActivity.
          if (aIntent != null)
          { aIntent.addCategory("com.pelmeria.intent.category.VIEW");
          }
          break;
        }
        
        case 1: // e-mail
        { EMailAction anEmailAction = (EMailAction)_action;
          String anEmailAddress = anEmailAction.getEmailAddress();
          
          // A null or empty address produces no intent.
          if ((anEmailAddress != null) && (anEmailAddress.length() > 0))
          { aIntent = new Intent(Intent.ACTION_SEND);
            // EXTRA_EMAIL takes an array of recipients, so the single address is wrapped.
            aIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { anEmailAddress });
            aIntent.setType("plain/text");
          }
          break;
        }
        
        case 2: // documents
        { DocumentsAction aDocumentsAction = (DocumentsAction)_action;
          DocumentsActionItem[] anActionItems = aDocumentsAction.getDocumentItems();
          DocumentInfo[] aDocumentInfos = new DocumentInfo[anActionItems.length];
          
          for (int i = 0; i < anActionItems.length; i++)
          { DocumentsActionItem anItem = anActionItems[i];
            // A missing size becomes 0; DocumentItem then shows the name without a size suffix.
            int aSize = (anItem.getSize() != null) ? anItem.getSize().intValue() : 0;
            DocumentInfo aDocumentInfo = new DocumentInfo(anItem.getDocumentId(), anItem.getName(), aSize);
            
            aDocumentInfos[i] = aDocumentInfo;
          }
          
          aIntent = new Intent(_context, DocumentViewController.class);
          aIntent.putExtra("documentInfos", aDocumentInfos);
          // When the host shows an article, its id travels with the documents as a boxed Integer.
          if (_viewController instanceof ArticleIdHolder)
          { int anArticleId = ((ArticleIdHolder)_viewController).getArticleId();
            aIntent.putExtra("articleId", new Integer(anArticleId)); 
          }
          aIntent.addCategory("com.pelmeria.intent.category.VIEW");
          break;
        }
        
        case 5: // page
        { PageAction aPageAction = (PageAction)_action;
          Page aPage = aPageAction.getPage();
          
          aIntent = new ComponentIntent(_context, PageViewController.class);
          aIntent.putExtra("page", aPage);
          
          if (_viewController instanceof ArticleIdHolder)
          { int anArticleId = ((ArticleIdHolder)_viewController).getArticleId();
            aIntent.putExtra("articleId", new Integer(anArticleId)); 
          }
          
          aIntent.addCategory("com.pelmeria.intent.category.VIEW");
          break;
        }
        
        case 4: // map
        { MapAction aMapAction = (MapAction)_action;
          GeoLocation aGeoLocation = aMapAction.getGeoLocation();
          // Builds a geo URI from the location, e.g. latitude 48.1 and longitude 11.5 give
          // "geo:48.1,11.5".
          String aGeoLocationUri = "geo:" + aGeoLocation.getLocation().getLatitude() + "," + aGeoLocation.getLocation().getLongitude();
          
          aIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(aGeoLocationUri));
          break;
        }
        
        case 6: // telephone
        { TelephoneAction aTelephoneAction = (TelephoneAction)_action;
          String aNumber = aTelephoneAction.getNumber();
          
          if ((aNumber != null) && (aNumber.length() > 0))
          { aIntent = new Intent(Intent.ACTION_VIEW, aNumber.startsWith("tel:") ? Uri.parse(aNumber) : Uri.fromParts("tel", aNumber, null));
          }
          break;
        }
        
        case 7: // URL
        { URLAction aUrlAction = (URLAction)_action;
          String aUrl = aUrlAction.getUrl();
          
          if ((aUrl != null) && (aUrl.length() > 0))
          { aIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(aUrl));
          }
          break;
        }
        
        default:
        { Log.e("IFXShop", "CellItem.onClick(): unsupported action: " + aActionType);
          break;
        }
      }
      
      // A VIEW-tagged intent is pushed onto the navigation stack under _viewController. Any other
      // intent is started as an activity. A null intent means the action had no usable data.
      if (aIntent != null) 
      { if (aIntent.hasCategory("com.pelmeria.intent.category.VIEW"))
        { _navController.addViewController(_viewController, aIntent);
        }
        else
        { _context.startActivity(aIntent);
        }
      }
      else Log.w("IFXShop", "PagePreviewItem.onClick(): nothing to do");
    }

}
