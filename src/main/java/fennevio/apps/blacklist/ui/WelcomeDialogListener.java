/*
 * Acts on the welcome dialog's answer. A positive click turns the lists tutorial on and adds two
 * tooltips; any other click turns it off and clears all tooltips.
 */
package fennevio.apps.blacklist.ui;

import android.content.DialogInterface;

import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.R;
import tiny.lib.ui.widget.Alignment;
import tiny.lib.ui.widget.TooltipPosition;

class WelcomeDialogListener implements DialogInterface.OnClickListener
  {
  final MainActivity activity;

  WelcomeDialogListener( MainActivity activity )
    {
    this.activity = activity;
    }

  @Override
  public void onClick( DialogInterface dialog , int which )
    {
    if ( which == DialogInterface.BUTTON_POSITIVE )
      {
      Config.setShowListsTutorial( true );
      Config.shouldShowStartDialog();

      // The welcome tooltip uses the tooltip view itself as its anchor, aligned to the top; the
      // second tooltip points up-right at the lists button.
      activity.tooltipView.addTooltip( R.string.tooltip_popup_welcome ,
              activity.tooltipView ,
              TooltipPosition.UpFloating ,
              Alignment.Top
      );
      activity.tooltipView.addTooltip( R.string.tooltip_lists_button , activity.listsBtn , TooltipPosition.UpRight );
      }
    else
      {
      Config.setShowListsTutorial( false );
      activity.tooltipView.clearTooltips();
      }
    }
  }
