/*
 * Shows and hides the soft keyboard for a view through the system InputMethodManager, and clears
 * view references that the manager keeps in its internal fields. The show methods request focus
 * before asking for input, and the hide methods clear focus and then hide using the view's window
 * token. fixInputMethodManagerLeak reads the manager's declared fields by reflection and nulls
 * those that hold a View from the given context, stopping at the first View that belongs to
 * another context.
 */
package cc.brabetia.ribao.chsn.utils;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.reflect.Field;

public class KeyboardUtil {

    /**
     * The focus request comes first so that showSoftInput is aimed at the focused editor. After
     * the keyboard is requested, the caret is moved to the end of the existing text.
     */
    public static void openSoftKeyboard(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
        Editable etext = editText.getEditableText();
        // The caret goes at the text length, which is the position after the last character. For
        // "abc" the length is 3, so the caret sits after the "c".
        int pos = etext.toString().length();
        Selection.setSelection(etext, pos);
        LogUtil.d("openSoftKeyboard");
    }

    public static void closeSoftKeyboard(EditText editText) {
        LogUtil.d("closeSoftKeyboard");
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        editText.clearFocus();
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 自动切换输入法状态
     */
    public static void toggleSoftKeyboardState(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // This shows the keyboard implicitly when it is hidden. When it is visible, it hides it
        // unless it was shown with SHOW_FORCED.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void showKeyboard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        view.clearFocus();
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 修复输入法内存泄漏
     */
    @SuppressWarnings("CatchMayIgnoreException")
    public static void fixInputMethodManagerLeak(Context destContext) {
        if (destContext == null) {
            return;
        }

        InputMethodManager imm =
                (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        // The names are looked up on the manager's concrete class. If a name is not declared
        // there, the lookup throws, the error is caught for that one name, and the loop moves on.
        String[] viewTags = new String[]{"mCurRootView", "mServedView", "mNextServedView"};

        Field filed;
        Object filedObjGet = null;
        for (String viewTag : viewTags) {
            try {

                filed = imm.getClass().getDeclaredField(viewTag);

                // Access is opened so that the private fields can be read and written.
                if (!filed.isAccessible()) {
                    filed.setAccessible(true);
                }

                filedObjGet = filed.get(imm);

                if (filedObjGet != null && filedObjGet instanceof View) {

                    View filedObjGetView = (View) filedObjGet;

                    // The contexts are compared by identity, so only a view created from the
                    // context being cleaned up is detached.
                    if (filedObjGetView.getContext() == destContext) {
                        filed.set(imm, null);
                    } else {

                        // This returns from the whole method, so any names later in the array are
                        // not checked.
                        return;
                    }
                }
            } catch (Throwable t) {
                // Throwable covers missing fields, access errors and type errors. Each is logged
                // and does not stop the loop.
                LogUtil.d("fixInputMethod error" + t.toString());
                t.printStackTrace();
            }
        }
    }

}
