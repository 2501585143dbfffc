/*
 * A list row for one downloadable PDF document that may be linked to several articles. onAppear
 * reads the stored availability and can start a background download. The inner
 * DocumentHandlerWithProgress then reports progress, completion and errors back into the row while
 * it is on screen. The row button toggles between download and cancel. A tap on the row opens the
 * document: it is written to a cache file and offered to a PDF viewer chooser. The context menu
 * offers delete, show article and e-mail. The view fields exist only after getView, so onAppear
 * and updateView must follow it.
 */
package com.pelmeria.android.common.pages;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelmeria.android.App;
import com.pelmeria.android.catalog.ArticleIdHolder;
import com.pelmeria.android.common.AlertDialogBuilder;
import com.pelmeria.android.common.ComponentIntent;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.ViewController;
import com.pelmeria.android.common.contextmenu.ContextMenu;
import com.pelmeria.android.common.contextmenu.ContextMenuHandler;
import com.pelmeria.android.common.contextmenu.MenuItem;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.common.widgets.ProgressBar;
import com.pelmeria.android.ifxcore.IFXError;
import com.pelmeria.android.model.DocumentHandler;
import com.pelmeria.android.resources.Article;
import com.pelmeria.android.resources.Document;
import com.pelmeria.android.resources.DocumentInfo;
import com.pelmeria.android.resources.ResourceAccess;
import com.pelmeria.android.util.CommunicationUtil;
import com.pelmeria.android.util.IOUtil;
import com.pelmeria.android.util.StaticToast;
import com.pelmeria.ifxshop.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class DocumentItem extends ListItem implements View.OnClickListener, ContextMenuHandler
{
  private static final boolean LOG_DEBUG = false;
  
  public interface OnDocumentDeletedListener
  { void onDocumentDeleted(int documentId);
  }
  
  private ResourceAccess _resourceAccess;
  private NavigationController _navController;
  
  private int _documentId;
  private DocumentInfo _documentInfo;

  private OnDocumentDeletedListener _onDocumentDeletedListener;
  /**
   * Index of the article this row stands for, used both in the document info's article ids and in
   * the loaded articles array.
   */
  private int _activeArticleIndex;
  /**
   * False between onDisappear and onAppear. Download callbacks skip all UI work while it is false.
   */
  private boolean _isOnScreen;
  /**
   * Article id of the screen that was current at construction, if that screen holds one. It is
   * linked to the document info in getView and saveDocumentInfo.
   */
  private Integer _contextArticleId;
  /**
   * In article detail the row shows only the document name, shows the icon and omits the
   * show-article menu entry.
   */
  private boolean _isArticleDetail;
  
  private View _progressContainer;
  private ProgressBar _progressBar;
  private TextView _progressText;
  private Button _button;
  private TextView _titleView, _textView;
  
  private View _arrow;
  private View _icon;
  
  /**
   * True while a DocumentHandlerWithProgress download runs. It keeps loadDocumentState from
   * starting a second one and makes the button act as cancel.
   */
  private boolean _isLoading;
  private boolean _isDocumentAvailable;
  private DocumentHandlerWithProgress _documentHandler;
  
  /**
   * Cached once loaded, so later taps and e-mails skip reloading.
   */
  private Document _document;
  private boolean _isCancelled;
  
  private Article[] _articles;
  
  public DocumentItem(Context context, NavigationController navController, DocumentInfo documentInfo, int activeArticleIndex, boolean isArticleDetail, OnDocumentDeletedListener onDocumentDeletedListener)
  { super(context);

    _resourceAccess = App.getResourceAccess();
    _navController = navController;
        
    _documentId = documentInfo.getId();
    _documentInfo = documentInfo;
    _onDocumentDeletedListener = onDocumentDeletedListener;
    _activeArticleIndex = activeArticleIndex;
    _isOnScreen = true;
    
    // Captured once here, so the context article stays the same for the row's lifetime.
    ViewController aCurrentViewController = navController.getCurrentViewController();
    
    if (aCurrentViewController instanceof ArticleIdHolder)
    { _contextArticleId = ((ArticleIdHolder)aCurrentViewController).getArticleId();
    }
    _isArticleDetail = isArticleDetail;
  }
  
  /**
   * Loaded synchronously on first use. When the info has no article ids it returns null, and later
   * calls check again because _articles stays null.
   */
  private Article[] getArticles()
  { if (_articles == null) 
    { int[] anArticleIds = _documentInfo.getArticleIds();
      
      if ((anArticleIds != null) && (anArticleIds.length > 0)) 
      { _articles = _resourceAccess.loadArticlesSynchronously(anArticleIds);
      }
    }
    return _articles;
  }
  
  @Override
  public View getView()
  { LayoutInflater anInflater = LayoutInflater.from(_context);
    // A new view is inflated on every call, and all view fields are rebound to it.
    View aView = anInflater.inflate(R.layout.list_item_document, null);

    _titleView = (TextView)aView.findViewById(R.id.text1);
    _textView = (TextView)aView.findViewById(R.id.text2);
    
    String anArticleText = getArticleText();
    String aDocumentName = _documentInfo.getName();
    int aSize = _documentInfo.getSize();
    
    String aText = null;
    
    // Example: name "Spec.pdf" with size 2048 gives "Spec.pdf (2.0KB)". A size of 0 or less drops
    // the parentheses, and a null name leaves aText null.
    if (aDocumentName != null)
    { StringBuilder aBuilder = new StringBuilder(aDocumentName);
      if (aSize > 0)
      { aBuilder.append(" (");
        aBuilder.append(bytesToString(aSize));
        aBuilder.append(")");
      }
      aText = aBuilder.toString();
      _textView.setText(aText);
    }
    
    // Outside article detail, and when article text exists, the title shows the article text and
    // the second line shows name and size. Otherwise one line holds name and size.
    if ((anArticleText != null) && (!_isArticleDetail))
    { _titleView.setText(anArticleText);
      _textView.setText(aText);
    }
    else
    { _titleView.setText(aText);
      _textView.setVisibility(View.GONE);
    }
    
    _progressContainer = aView.findViewById(R.id.progress_container);
    _progressContainer.setVisibility(View.GONE);
    
    _progressBar = (ProgressBar)aView.findViewById(R.id.progressbar);
    _progressText = (TextView)aView.findViewById(R.id.progress_text);

    _button = (Button)aView.findViewById(R.id.button);
    _button.setOnClickListener(this);
    
    _arrow = aView.findViewById(R.id.arrow);
    _icon = aView.findViewById(R.id.icon);
    
    // Links the context article to the in-memory info each time the view is built.
    if (_contextArticleId != null) _documentInfo.addArticleId(_contextArticleId);
    
    return aView;
  }
  
  @Override
  public void onAppear()
  { _isOnScreen = true;
    
    // State is re-read from storage on every appearance, because a download may have finished or
    // been deleted while the row was hidden.
    loadDocumentState();
    updateView();
  }
  
  @Override
  public void onDisappear()
  { _isOnScreen = false;
  }
  
  /**
   * The row is tappable only when the stored state was 0 or a download completed in this row.
   */
  @Override
  public boolean isEnabled()
  { return _isDocumentAvailable;
  }
  
  protected void loadDocumentState()
  { 
    // Availability 0 marks the document usable. Availability 3 starts a download unless one is
    // already running. Every other value shows the Download button.
    int anAvailability = _resourceAccess.loadDocumentStateSynchronously(_documentId).getAvailability();
    
    if (anAvailability == 0)
    { _isDocumentAvailable = true; 
    }
    else if (anAvailability == 3)
    { _isDocumentAvailable = false;
      
      if (!_isLoading)
      { _isLoading = true;
        _documentHandler = new DocumentHandlerWithProgress();
        _documentHandler.loadDocument(_documentId);
      }
    }
    else
    { _isDocumentAvailable = false;
    }
  }
  
  protected void updateView()
  { if (_isDocumentAvailable)
    { _button.setVisibility(View.GONE);
      _arrow.setVisibility(View.VISIBLE);
      _progressContainer.setVisibility(View.GONE);
      _isDocumentAvailable = true;
    }
    else if (_isLoading)
    { _button.setVisibility(View.VISIBLE);
      _button.setText(R.string.cancel);
      _arrow.setVisibility(View.GONE);
      _progressContainer.setVisibility(View.VISIBLE);
    }
    else
    { _button.setVisibility(View.VISIBLE);
      _button.setText(R.string.download);
      _arrow.setVisibility(View.GONE);
      _progressContainer.setVisibility(View.GONE);
    }
    _icon.setVisibility(_isArticleDetail ? View.VISIBLE : View.GONE);
  }
 
  protected void deleteDocument()
  { 
    _resourceAccess.deleteDocumentInfoSynchronously(_documentId);
    _resourceAccess.deleteDocumentSynchronously(_documentId);
  }
  
  /**
   * A cached document opens directly. Otherwise the info is stored first, then a one-off handler
   * without progress UI caches the document and opens it.
   */
  @Override
  protected void onClick()
  { if (_document != null)
    { openDocument(_document, _documentInfo.getName());
    }
    else
    { saveDocumentInfo();
      
      loadDocument(_documentId, new DocumentHandler()
      { @Override
        protected void onDocumentLoaded(Document document)
        { _document = document;
          _isDocumentAvailable = true;
          openDocument(document, _documentInfo.getName());
        }
      });
    }
  }

  /**
   * The row's button cancels a running download or starts one with progress reporting.
   */
  @Override
  public void onClick(View aView)
  { if (_isLoading)
    { cancelLoad();
    }
    else
    { saveDocumentInfo();
      // Set before updateView so the button already reads Cancel and the progress area is visible.
      _isLoading = true;
      updateView();
      _documentHandler = new DocumentHandlerWithProgress();
      _documentHandler.loadDocument(_documentId);
    }
  }
  
  /**
   * Ids for the context menu entries, matched in onContextMenuItemClicked.
   */
  protected static final int MENU_DELETE = 100;
  protected static final int MENU_OPEN_ARTICLE = 101;
  protected static final int MENU_SEND_AS_EMAIL = 102;
  
  @Override
  public void onCreateContextMenu(ContextMenu menu)
  { if (_isDocumentAvailable)
    { menu.setHeaderTitle(_documentInfo.getName());
      menu.add(R.string.delete, MENU_DELETE);
      if (!_isArticleDetail)
      { menu.add(R.string.show_article, MENU_OPEN_ARTICLE);
      }
      menu.add(R.string.with_mail, MENU_SEND_AS_EMAIL);
    }
  }
  
  @Override
  public boolean onContextMenuItemClicked(MenuItem menuItem)
  { boolean aHandled = true;
    int anItemId = menuItem.getId();
    
    switch(anItemId)
    { case MENU_DELETE:
      { deleteDocumentWithConfirmation();
        break;
      }
      
      case MENU_OPEN_ARTICLE:
      { openArticle();
        break;
      }
      
      case MENU_SEND_AS_EMAIL:
      { sendDocumentAsEmail();
        break;
      }
      
      default:
      { aHandled = false;
        break;
      }
    }
    
    return aHandled;
  }
  
  /**
   * Merges in the stored info if there is one, links the context article, and writes the info back
   * before any load starts.
   */
  private void saveDocumentInfo()
  { DocumentInfo aDocumentInfo = _resourceAccess.loadDocumentInfoSynchronously(_documentId);
    
    if (aDocumentInfo != null) _documentInfo = aDocumentInfo;
    if (_contextArticleId != null) _documentInfo.addArticleId(_contextArticleId);

    _resourceAccess.storeDocumentInfoSynchronously(_documentId, _documentInfo);
  }
  
  private void deleteDocumentInfo()
  { _resourceAccess.deleteDocumentInfoSynchronously(_documentId); 
  }
  
  private void deleteDocumentWithConfirmation()
  { AlertDialog.Builder anAlertBuilder = new AlertDialog.Builder(_context);
    anAlertBuilder.setTitle(R.string.delete);
    anAlertBuilder.setMessage(_context.getString(R.string.delete_confirm_f, _documentInfo.getName()));
    
    anAlertBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
    { @Override
      public void onClick(DialogInterface dialog, int which)
      { int[] anArticleIds = _documentInfo.getArticleIds();
        ResourceAccess aResourceAccess = App.getResourceAccess();
        
        // When several articles share the document, only the active article's link is removed and
        // the file stays. Otherwise the file and its info are deleted and the row resets. The
        // listener is told in both cases.
        if (anArticleIds.length > 1)
        { // only remove the link to the active article, other articles still use the document
          _documentInfo.removeArticleId(anArticleIds[_activeArticleIndex]);
          aResourceAccess.storeDocumentInfoSynchronously(_documentId, _documentInfo);
        }
        else
        { aResourceAccess.deleteDocumentSynchronously(_documentId);
          deleteDocumentInfo();
          _isDocumentAvailable = false;
          _document = null;
          updateView();
        }
        
        if (_onDocumentDeletedListener != null)
        { _onDocumentDeletedListener.onDocumentDeleted(_documentId);
        }
      }
    });
    
    anAlertBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() 
    { @Override
      public void onClick(DialogInterface dialog, int whichButton) 
      { }
    });
     
    AlertDialog anAlert = anAlertBuilder.create();
    anAlert.show();
  }
  
  private void openArticle()
  { if (_documentInfo != null)
    { int[] anArticleIds = _documentInfo.getArticleIds();
      
      // Out-of-range indexes do nothing.
      if ((anArticleIds != null) && (_activeArticleIndex >= 0) && (_activeArticleIndex < anArticleIds.length))
      { openArticle(anArticleIds[_activeArticleIndex]);
      }
    }
  }
  
  private void openArticle(int articleId)
  { Intent aIntent = new ComponentIntent(_context, R.string.classArticleDetailViewController);
    aIntent.putExtra("articleId", articleId);
    _navController.addViewController(aIntent);
  }
  
  private void sendDocumentAsEmail()
  { if (_document != null)
    { sendDocumentAsEmail(_document);
    }
    else
    { loadDocument(_documentId, new DocumentHandler() 
      { @Override
        protected void onDocumentLoaded(Document document)
        { _document = document;
          _isDocumentAvailable = true;
          
          sendDocumentAsEmail(document);
        }
      });
    }
  }
  
  private void sendDocumentAsEmail(Document document)
  { String anArticleName = getArticleName();
    String anArticleText = getArticleText();
    // Falls back to a generic subject when there is no article name, and to the document name as
    // body when there is no article text.
    String aSubject = (anArticleName != null) ? anArticleName : _context.getString(R.string.datasheets);
    String aText = (anArticleText != null) ? anArticleText : _documentInfo.getName();
    
    File anAttachment = writeToTempFile(document, _documentInfo.getName());
    CommunicationUtil.sendEmail(_context, null, aSubject, aText, anAttachment);
  }
  
  private String getArticleName()
  { String aResult = null;
    Article[] anArticles = getArticles();
    
    if ((anArticles != null) && (_activeArticleIndex >= 0) && (_activeArticleIndex < anArticles.length))
    { Article anArticle = anArticles[_activeArticleIndex];
      
      aResult = anArticle.getName();
    }
    
    return aResult;
  }
  
  private String getArticleText()
  { StringBuilder aBuilder = null;
    Article[] anArticles = getArticles();
    
    // Example: description "Pump", supplier "S", name "P-10", number "123" give "Pump, S, P-10,
    // 123". It is null when no article matches the index.
    if ((anArticles != null) && (_activeArticleIndex >= 0) && (_activeArticleIndex < anArticles.length))
    { aBuilder = new StringBuilder();
      Article anArticle = anArticles[_activeArticleIndex]; 
      
      aBuilder.append(anArticle.getDescription());
      aBuilder.append(", ").append(anArticle.getSupplier());
      aBuilder.append(", ").append(anArticle.getName());
      aBuilder.append(", ").append(anArticle.getNumber());
    }
    
    return (aBuilder != null) ? aBuilder.toString() : null;
  }
  
  /**
   * Also removes the info stored when the download began, resets progress to zero and returns the
   * button to Download.
   */
  private void cancelLoad()
  { _documentHandler.cancelLoadDocument(_documentId);
    deleteDocumentInfo();
    
    setProgress(0.0f, 0, 0);
    _isLoading = false;
    updateView();
  }
  
  private void setProgress(float progress, int bytesDone, int bytesTotal)
  { _progressBar.setProgress(progress);
    _progressText.setText(bytesToString(bytesDone) + "/" + bytesToString(bytesTotal));
    _progressText.setText(bytesToString(bytesDone) + "/" + bytesToString(bytesTotal));
  }
  
  private String bytesToString(int size)
  { return (size < 1024 * 1024) ? String.format("%.1fKB", size / 1024f) : String.format("%.1fMB", size / (1024f * 1024f));  
  }
  
  private void openDocument(Document document, String name)
  {
    File aPdfFile = writeToTempFile(document, name);
    
    if ((aPdfFile != null) && (!_isCancelled))
    { Intent anIntent = new Intent(Intent.ACTION_VIEW);
      anIntent.setDataAndType(CommunicationUtil.getContentUri(_context, aPdfFile), "application/pdf");
      // The viewer reads the file through a content URI, so it needs the read grant.
      anIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      
      // Checks that some app can open a PDF before showing the chooser. Otherwise an explanatory
      // dialog is shown.
      if (isCallable(anIntent))
      { Intent intent = Intent.createChooser(anIntent, "PDF");
        _context.startActivity(intent);
      }
      else
      { showErrorDialog(_context.getString(R.string.no_pdf_reader_installed_title), _context.getString(R.string.no_pdf_reader_installed_msg));
      }
    }  
  }
  
  private File writeToTempFile(Document document, String filename)
  { File aPdfDir = getPdfDirectory();
    File aFile = null;
    
    // With no directory, e.g. without external storage, null is returned and the caller does
    // nothing.
    if (aPdfDir != null)
    { File[] anExistingFiles = aPdfDir.listFiles();
      
      // only the most recent document is kept in the directory
      for (File aFileToDelete : anExistingFiles)
      { aFileToDelete.delete();
      }
      // Only the last path segment of the name is kept. The canonical parent check then rejects
      // names like ".." that resolve outside the directory.
      aFile = new File(aPdfDir, new File(filename).getName());
      
      try
      { if (aPdfDir.getCanonicalFile().equals(aFile.getCanonicalFile().getParentFile()))
        { IOUtil.copyStream(new ByteArrayInputStream(document.getBlob()),  new FileOutputStream(aFile));
        }
        else
        { Log.e("IFXShop", "Invalid document file name: " + filename);
          aFile = null;
        }
      }
      catch(IOException e)
      { Log.e("IFXShop", e.getMessage(), e);
        aFile.delete();
        aFile = null;
      }
    }

    return aFile;
  }
  
  private boolean isCallable(Intent intent)
  { List<ResolveInfo> list = _context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
    // True when at least one activity matches with the default category.
    return list.size() > 0;
  }
  
  private File getPdfDirectory()
  { File aPdfDir = null;
    
    // API 8 and later use the app's external cache directory. Older versions use a "pdf" folder
    // under the app's external data directory, created when missing.
    if (Build.VERSION.SDK_INT >= 8)
    { aPdfDir = _context.getExternalCacheDir();
    }
    else
    { File anExternalDir = App.getExternalDataDir();
      
      if (anExternalDir != null)
      { aPdfDir = new File(anExternalDir, "pdf");
        if (!aPdfDir.exists()) aPdfDir.mkdir();
      }
    }
    return aPdfDir;
  }
  
  private void showErrorDialog(String title, String message)
  { AlertDialogBuilder anErrorDialogBuilder = new AlertDialogBuilder(_context);
    // The back key counts as pressing OK.
    anErrorDialogBuilder.setBackKeyAsButtonClick(DialogInterface.BUTTON_POSITIVE);
    anErrorDialogBuilder.setTitle(title);
    anErrorDialogBuilder.setMessage(message);
    anErrorDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
    { @Override
      public void onClick(DialogInterface dialog, int whichButton) 
      { }
    });
    
    anErrorDialogBuilder.create().show();
  }
  
  private void loadDocument(int documentId, DocumentHandler documentHandler)
  { _resourceAccess.loadDocument(documentId, documentHandler);
  }
     
  /**
   * Drives downloads started from the button or from loadDocumentState. UI and cache updates
   * happen only while the row is on screen; otherwise onAppear re-reads the stored state later.
   */
  private class DocumentHandlerWithProgress extends DocumentHandler
  { @Override
    protected void onDocumentLoaded(Document document)
    { if (_isOnScreen)
      { _document = document;
        _isLoading = false;
        _isDocumentAvailable = true;
        updateView();

        StaticToast.showToast(_context, R.string.datasheet_downloaded);
      }
    }
    
    @Override
    protected void onDocumentLoadError(IFXError error)
    { _isLoading = false;

      if (_isOnScreen)
      { showErrorDialog(_context.getString(R.string.error), "Could not load document");
        setProgress(0, 0, 0);
        updateView();
      }
    }
    
    @Override
    protected void onDocumentLoadProgress(float progress, int bytesDone, int bytesTotal)
    { super.onDocumentLoadProgress(progress, bytesDone, bytesTotal);

      Log.d("IFXShop", "is on screen: " + _isOnScreen);
        
      if (_isOnScreen) setProgress(progress, bytesDone, bytesTotal);
    }
    
    @Override
    protected void onDocumentLoadCancelled()
    { }
  }
}
