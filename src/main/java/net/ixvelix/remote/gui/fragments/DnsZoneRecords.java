/*
 * Shows the panel's DNS zone records in a list. refreshRecords sends a DnsListzonesCommand through
 * execute. The reply comes back to onTaskSuccessResult, which hands the list to publishRecords, or
 * to onTaskFailureResult, which shows the error in the empty-text view. The list is fetched on the
 * start intent, on each resume and from the refresh button. Across state save and load it travels
 * as the adapter's item list. A long press stores the chosen row in selectedRecord before
 * showDialog, and onCreateDialog reads that field to build the confirmation.
 */
package net.ixvelix.remote.gui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.ixvelix.remote.R;
import net.ixvelix.remote.api.PanelMethod;
import net.ixvelix.remote.api.command.CommandFailureResult;
import net.ixvelix.remote.api.command.CommandSuccessResult;
import net.ixvelix.remote.api.command.DnsListzonesCommand;
import net.ixvelix.remote.api.model.DnsZoneRecord;
import net.ixvelix.remote.gui.components.Ads;
import net.ixvelix.remote.gui.components.ArrayAdapter;
import net.ixvelix.remote.gui.components.CPanelFragment;

public class DnsZoneRecords extends CPanelFragment {
    /**
     * Menu item ids and dialog ids are separate id spaces, so both constants can be 0 without
     * clashing.
     */
    private static final int MENU_DELETERECORD = 0;
    private static final int DIALOG_DELETERECORD = 0;
    private TextView emptyText;
    private ListView recordsView;

    /**
     * Written by onContextItemSelected just before showDialog. onCreateDialog calls getDomain on
     * it, so it must be set before the dialog is requested.
     */
    private DnsZoneRecord selectedRecord;

    private View.OnClickListener onButton1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };
    private View.OnClickListener onRefresh = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            refreshRecords();
        }
    };

    public DnsZoneRecords() {
        super(R.layout.activity_dns_records);
    }

    @Override
    public void initialize(View v) {
        emptyText = (TextView) findViewById(R.id.empty);
        recordsView = (ListView) findViewById(R.id.records);

        // Registering the list makes a long press on a row call onCreateContextMenu below.
        registerForContextMenu(recordsView);

        Ads.addAdsToFragment(this);
    }


    @Override
    protected void onCreateActionBar() {
        getCPanelActivity().getCPanelBar().withHomeButton(R.drawable.ic_title_grid, Dashboard.class);
        getCPanelActivity().getCPanelBar().setTitle(R.string.home_dnsrecords);
        getCPanelActivity().getCPanelBar().withButton1(R.drawable.ic_title_add, R.string.dns_addrecord, onButton1);
        getCPanelActivity().getCPanelBar().withRefresh(onRefresh);
    }

    @Override
    protected void handleStartIntent() {
        refreshRecords();
    }

    /**
     * obj is whatever onSaveState returned. Null means no adapter had been set yet, so nothing is
     * published and the list waits for the next refresh.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onLoadState(Object obj) {
        if(obj != null) {
            List<DnsZoneRecord> data = (List<DnsZoneRecord>) obj;
            publishRecords(data);
        }
    }

    @Override
    protected Object onSaveState() {
        // Saves the adapter's items so onLoadState can republish them without a new request.
        // Returns null while no list has been loaded.
        if(recordsView.getAdapter() != null) {
            return ((DnsZoneRecordsAdapter) recordsView.getAdapter()).getAllItems();
        } else return null;
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.add(Menu.NONE, MENU_DELETERECORD, Menu.NONE, R.string.dns_delrecord);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = false;
        // The row's id from the context-menu info is cast to int and used as the adapter index for
        // the record.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        // retrieve the record by its item id
        DnsZoneRecord selected = (DnsZoneRecord) recordsView.getAdapter().getItem((int) info.id);
        switch(item.getItemId()) {
            case MENU_DELETERECORD:
                selectedRecord = selected;
                showDialog(DIALOG_DELETERECORD);
                result = true;
            break;
            default:
                result = super.onContextItemSelected(item);
        }

        return result;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Builds the dialog for the id passed to showDialog. Unknown ids go to the superclass.
        Dialog dialog = null;
        switch(id) {
            case DIALOG_DELETERECORD:
                AlertDialog.Builder askDeleteDialog = new AlertDialog.Builder(getActivity());
                askDeleteDialog.setTitle(R.string.dns_delrecord);
                // showDialog builds the dialog anew each time, so the message shows the
                // domain of the record selected now.
                askDeleteDialog.setMessage(getString(R.string.dns_confirmdelete, selectedRecord.getDomain()));
                askDeleteDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissDialog(DIALOG_DELETERECORD);
                    }
                });
                askDeleteDialog.setNegativeButton(android.R.string.no, null);
                dialog = askDeleteDialog.create();
            break;
            default:
                dialog = super.onCreateDialog(id);
        }

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The records are requested again each time the fragment resumes.
        refreshRecords();
    }

    private void refreshRecords() {
        // execute only sends the command. The records arrive later through onTaskSuccessResult or
        // onTaskFailureResult.
        execute(DnsListzonesCommand.create(getPanel()));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onTaskSuccessResult(CommandSuccessResult<?> result) {
        // Only replies to the zone-listing command are handled here. Any other command's result is
        // ignored.
        if(result.getCommand().getMethod() == PanelMethod.DnsListzones) {
            List<DnsZoneRecord> resultData = (List<DnsZoneRecord>) result.getResult();
            publishRecords(resultData);
        }
    }

    /**
     * The first publish creates the adapter and later ones replace its contents, so the ListView
     * keeps one adapter. result must not be null because its size is read. With an empty list the
     * ListView is hidden and emptyText is shown. With one or more records it is the other way
     * round.
     */
    private void publishRecords(List<DnsZoneRecord> result) {
        if(recordsView.getAdapter() == null) {
            recordsView.setAdapter(new DnsZoneRecordsAdapter(getActivity(), result));
        } else {
            ((DnsZoneRecordsAdapter) recordsView.getAdapter()).replace(result);
        }

        recordsView.setVisibility(result.size() == 0 ? View.GONE : View.VISIBLE);
        emptyText.setVisibility(result.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTaskFailureResult(CommandFailureResult result) {
        // A failed command puts its exception's message into the empty-text view.
        publishException(emptyText, result.getException());
    }

    /**
     * Supplies the rows and also serves getItem for the context menu and getAllItems for saved
     * state.
     */
    private class DnsZoneRecordsAdapter extends ArrayAdapter<DnsZoneRecord> {
        private final LayoutInflater inflater;

        public DnsZoneRecordsAdapter(Context context, List<DnsZoneRecord> objects) {
            super(context, objects);
            inflater = DnsZoneRecords.this.getActivity().getLayoutInflater();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // A null convertView means there is no recycled row. The row is inflated, and its
            // TextView lookups are cached in the tag so reused rows skip findViewById.
            if(convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_dnsrecord, null);

                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.record = (TextView) convertView.findViewById(R.id.record);
                holder.type = (TextView) convertView.findViewById(R.id.type);
                holder.ttlclass = (TextView) convertView.findViewById(R.id.ttlclass);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            return convertView;
        }
    }

    protected static class ViewHolder {
        TextView name;
        TextView record;
        TextView type;
        TextView ttlclass;
    }
}
