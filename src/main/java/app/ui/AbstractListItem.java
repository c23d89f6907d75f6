/*
 * Abstract layer over BaseActivity that declares no members of its own.
 */
package app.ui;

import app.ui3.BaseActivity;

public abstract class AbstractListItem extends BaseActivity{
}
