/*
 * Lists the panel's email accounts and drives the actions on them: delete, change password, change
 * quota, add an autoresponder, or open the add-account screen. Each server action is a command
 * passed to execute. Every reply lands in onTaskSuccessResult, which branches on the command's
 * PanelMethod, shows a toast or an error, and re-requests the list after each delete, quota or
 * password reply. publishResults sorts the accounts and fills or replaces the adapter. A long
 * press stores the chosen account in selectedAccount before showDialog, and the dialog buttons
 * read that field when clicked.
 */
package net.ixvelix.remote.gui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Collections;
import java.util.List;

import net.ixvelix.remote.R;
import net.ixvelix.remote.api.PanelMethod;
import net.ixvelix.remote.api.command.CommandFailureResult;
import net.ixvelix.remote.api.command.CommandSuccessResult;
import net.ixvelix.remote.api.command.EmailDelpopCommand;
import net.ixvelix.remote.api.command.EmailEditquotaCommand;
import net.ixvelix.remote.api.command.EmailListpopsCommand;
import net.ixvelix.remote.api.command.EmailPasswdpopCommand;
import net.ixvelix.remote.api.model.EmailDelpopResult;
import net.ixvelix.remote.api.model.EmailPopbox;
import net.ixvelix.remote.api.model.GenericActionResult;
import net.ixvelix.remote.gui.components.Ads;
import net.ixvelix.remote.gui.components.ArrayAdapter;
import net.ixvelix.remote.gui.components.CPanelFragment;

public class EmailAccounts extends CPanelFragment {
    /**
     * Menu ids and dialog ids are separate id spaces. The menu adds its items in the order delete,
     * quota, password, autoresponder, so the on-screen order differs from the numeric order of
     * these ids.
     */
    private static final int MENU_DELETEACCOUNT = 0;
    private static final int MENU_SETPASSWORD = 1;
    private static final int MENU_SETQUOTA = 2;
    private static final int MENU_ADDAUTORESPONDER = 3;
    private static final int DIALOG_DELETEACCOUNT = 0;
    private static final int DIALOG_SETPASSWORD = 1;
    private static final int DIALOG_SETQUOTA = 2;
    private TextView emptyText;
    private ListView accountsView;

    /**
     * Set in onContextItemSelected before each showDialog. The dialogs' OK handlers read it at
     * click time for the domain and mailbox name.
     */
    private EmailPopbox selectedAccount;

    private View.OnClickListener onButton1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Swaps the add-account fragment into the frag_content container of the hosting
            // activity.
            getCPanelActivity().load(new EmailAddAccount(), R.id.frag_content);
        }
    };
    private View.OnClickListener onRefresh = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            refreshAccounts();
        }
    };

    public EmailAccounts() {
        super(R.layout.activity_email_accounts);
    }

    @Override
    public void initialize(View v) {
        emptyText = (TextView) findViewById(R.id.empty);
        accountsView = (ListView) findViewById(R.id.addresses);

        registerForContextMenu(accountsView);

        Ads.addAdsToFragment(this);
    }


    @Override
    protected void onCreateActionBar() {
        getCPanelActivity().getCPanelBar().withHomeButton(R.drawable.ic_title_grid, Dashboard.class);
        getCPanelActivity().getCPanelBar().setTitle(R.string.home_emailaccounts);
        getCPanelActivity().getCPanelBar().withButton1(R.drawable.ic_title_add, R.string.email_addaccount, onButton1);
        getCPanelActivity().getCPanelBar().withRefresh(onRefresh);
    }

    @Override
    protected void handleStartIntent() {
        refreshAccounts();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onLoadState(Object obj) {
        if(obj != null) {
            List<EmailPopbox> data = (List<EmailPopbox>) obj;
            publishResults(data);
        }
    }

    @Override
    protected Object onSaveState() {
        // Returns the adapter's current items for onLoadState, or null before the first list
        // arrives.
        if(accountsView.getAdapter() != null) {
            return ((AccountsAdapter) accountsView.getAdapter()).getAllItems();
        } else return null;
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.add(Menu.NONE, MENU_DELETEACCOUNT, Menu.NONE, R.string.email_delaccount);
        menu.add(Menu.NONE, MENU_SETQUOTA, Menu.NONE, R.string.ftp_setquota);
        menu.add(Menu.NONE, MENU_SETPASSWORD, Menu.NONE, R.string.ftp_changepassword);
        menu.add(Menu.NONE, MENU_ADDAUTORESPONDER, Menu.NONE, R.string.email_addautoresponder);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Starts as true so each of the four items handled below reports the selection as
        // consumed. Only unknown ids fall through to the superclass.
        boolean result = true;
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        // retrieve the account by its item id
        EmailPopbox selected = (EmailPopbox) accountsView.getAdapter().getItem((int) info.id);

        switch(item.getItemId()) {
            case MENU_DELETEACCOUNT:
                selectedAccount = selected;
                showDialog(DIALOG_DELETEACCOUNT);
            break;
            case MENU_SETPASSWORD:
                selectedAccount = selected;
                showDialog(DIALOG_SETPASSWORD);
            break;
            case MENU_SETQUOTA:
                selectedAccount = selected;
                showDialog(DIALOG_SETQUOTA);
            break;
            case MENU_ADDAUTORESPONDER:
                // The autoresponder needs no dialog, so selectedAccount is left untouched and the
                // row's mailbox name and domain go straight to the new fragment.
                getCPanelActivity().load(
                        new EmailAddAutoresponder(selected.getEmailName(), selected.getDomain()),
                        R.id.frag_content
                    );
            break;
            default:
                result = super.onContextItemSelected(item);
        }

        return result;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch(id) {
            case DIALOG_DELETEACCOUNT:
                AlertDialog.Builder askDeleteDialog = new AlertDialog.Builder(getActivity());
                askDeleteDialog.setTitle(R.string.email_delaccount);
                // showDialog builds the dialog anew each time, so the message names the account
                // selected now.
                askDeleteDialog.setMessage(getString(R.string.email_confirmdelete, selectedAccount.getEmail()));
                askDeleteDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The account is read from selectedAccount when Yes is pressed. The reply
                        // comes back through the EmailDelpop branch of onTaskSuccessResult.
                        execute(EmailDelpopCommand.create(getPanel(), selectedAccount.getDomain(), selectedAccount.getEmailName()));
                        dismissDialog(DIALOG_DELETEACCOUNT);
                    }
                });
                askDeleteDialog.setNegativeButton(android.R.string.no, null);
                dialog = askDeleteDialog.create();
            break;
            case DIALOG_SETPASSWORD:
                AlertDialog.Builder setPasswordDialog = new AlertDialog.Builder(getActivity());
                setPasswordDialog.setTitle(R.string.ftp_changepassword);
                setPasswordDialog.setMessage(R.string.ftp_changepassword_info);
                // The input field is made inside this case, so each built dialog has its own
                // field. The field is final so the OK listener can read it.
                final EditText newPasswordInput = new EditText(getActivity());
                newPasswordInput.setSingleLine();
                // The password input type together with the password transformation shows the
                // typed characters masked.
                newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                newPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                setPasswordDialog.setView(newPasswordInput);
                setPasswordDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String newPassword = newPasswordInput.getText().toString();

                        // An empty password only shows a toast and sends no command. The dialog is
                        // dismissed in both cases.
                        if(newPassword.equals("")) {
                            Toast.makeText(getActivity(), R.string.email_nopassword, Toast.LENGTH_LONG).show();
                        } else {
                            execute(EmailPasswdpopCommand.create(
                                    getPanel(),
                                    selectedAccount.getDomain(),
                                    selectedAccount.getEmailName(),
                                    newPassword
                                ));
                        }

                        dismissDialog(DIALOG_SETPASSWORD);
                    }
                });
                setPasswordDialog.setNegativeButton(android.R.string.cancel, null);
                dialog = setPasswordDialog.create();
            break;
            case DIALOG_SETQUOTA:
                AlertDialog.Builder setQuotaDialog = new AlertDialog.Builder(getActivity());
                setQuotaDialog.setTitle(R.string.ftp_setquota);
                setQuotaDialog.setMessage(R.string.ftp_setquota_info);
                final EditText newQuotaInput = new EditText(getActivity());
                newQuotaInput.setSingleLine();
                // Opens a numeric keyboard. The text is still checked by parseInt below.
                newQuotaInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                setQuotaDialog.setView(newQuotaInput);
                setQuotaDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String newQuota = newQuotaInput.getText().toString();

                        // An empty quota, or one too large for an int, is rejected.
                        if(newQuota.equals("")) {
                            Toast.makeText(getActivity(), R.string.ftp_quotaerror, Toast.LENGTH_LONG).show();
                        } else {
                            // parseInt throws for text that is not a plain int, for example
                            // 3000000000, which is above 2147483647. The catch turns that into the
                            // same toast as an empty value, and no command is sent.
                            try {
                                execute(EmailEditquotaCommand.create(
                                        getPanel(),
                                        selectedAccount.getDomain(),
                                        selectedAccount.getEmailName(),
                                        Integer.parseInt(newQuota)
                                    ));
                            } catch (NumberFormatException e) {
                                Toast.makeText(getActivity(), R.string.ftp_quotaerror, Toast.LENGTH_LONG).show();
                            }
                        }

                        // Reached on every path, so the dialog closes whether or not a command was
                        // sent.
                        dismissDialog(DIALOG_SETQUOTA);
                    }
                });
                setQuotaDialog.setNegativeButton(android.R.string.cancel, null);
                dialog = setQuotaDialog.create();
            break;
            default:
                dialog = super.onCreateDialog(id);
        }

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshAccounts();
    }

    private void refreshAccounts() {
        // Only sends the request. The accounts come back through the EmailListpops branch of
        // onTaskSuccessResult.
        execute(EmailListpopsCommand.create(getPanel()));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onTaskSuccessResult(CommandSuccessResult<?> result) {
        // Replies are told apart by the command's PanelMethod, and each branch casts getResult to
        // the list type that method returns.
        if(result.getCommand().getMethod() == PanelMethod.EmailListpops) {
            List<EmailPopbox> resultData = (List<EmailPopbox>) result.getResult();
            publishResults(resultData);

        } else if(result.getCommand().getMethod() == PanelMethod.EmailDelpop) {
            // Only the first entry of the delete reply is read. It decides between the success
            // toast and the error.
            List<EmailDelpopResult> resultData = (List<EmailDelpopResult>) result.getResult();

            if(resultData.get(0).wasSuccessful()) {
                // Builds the deleted address by joining the command's mailbox name and domain with
                // "@".
                String emailAddress = ((EmailDelpopCommand) result.getCommand()).getEmail() + "@" +
                        ((EmailDelpopCommand) result.getCommand()).getDomain();
                Toast.makeText(getActivity(), getString(R.string.email_accountdeleted, emailAddress), Toast.LENGTH_SHORT).show();
            } else {
                publishException(null, resultData.get(0).getReason());
            }

            // Runs after both success and failure, so the list always reflects the server after a
            // delete attempt.
            refreshAccounts();

        } else if(result.getCommand().getMethod() == PanelMethod.EmailEditquota) {
            List<GenericActionResult> resultData = (List<GenericActionResult>) result.getResult();

            // A null or empty reply counts as a failure. The error then falls back to the generic
            // unknown-error string, because there is no reason to show.
            if(resultData != null && resultData.size() > 0 && resultData.get(0).wasSuccessful()) {
                // The toast names whatever getEmail returns from the quota command that was sent.
                String emailAddress = ((EmailEditquotaCommand) result.getCommand()).getEmail();
                Toast.makeText(getActivity(), getString(R.string.ftp_quotaupdated, emailAddress), Toast.LENGTH_SHORT).show();
            } else {
                publishException(null,
                        resultData != null && resultData.size() > 0 ? resultData.get(0).getReason() : getString(R.string.error_unknown));
            }

            // Refreshes after the quota reply whatever its outcome, so the quota column shows the
            // server's value.
            refreshAccounts();

        } else if(result.getCommand().getMethod() == PanelMethod.EmailPasswdpop) {
            List<GenericActionResult> resultData = (List<GenericActionResult>) result.getResult();

            // Uses the same null-or-empty check as the quota branch, with the unknown-error string
            // as the fallback reason.
            if(resultData != null && resultData.size() > 0 && resultData.get(0).wasSuccessful()) {
                String emailAddress = ((EmailPasswdpopCommand) result.getCommand()).getEmail();
                Toast.makeText(getActivity(), getString(R.string.ftp_passwordupdated, emailAddress), Toast.LENGTH_SHORT).show();
            } else {
                publishException(null,
                        resultData != null && resultData.size() > 0 ? resultData.get(0).getReason() : getString(R.string.error_unknown));
            }

            // Refreshes the list after the password reply, whether it succeeded or not.
            refreshAccounts();
        }
    }

    private void publishResults(List<EmailPopbox> result) {
        // Sorts the given list in place by EmailPopbox's natural order. The same list object then
        // goes to the adapter and later to saved state.
        Collections.sort(result);
        // The first call creates the adapter and later calls replace its contents. With zero
        // accounts the list is hidden and emptyText shown; with one or more it is the other way
        // round.
        if(accountsView.getAdapter() == null) {
            accountsView.setAdapter(new AccountsAdapter(getActivity(), result));
        } else {
            ((AccountsAdapter) accountsView.getAdapter()).replace(result);
        }

        accountsView.setVisibility(result.size() == 0 ? View.GONE : View.VISIBLE);
        emptyText.setVisibility(result.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTaskFailureResult(CommandFailureResult result) {
        // A failed command of any kind shows its exception in the empty-text view.
        publishException(emptyText, result.getException());
    }

    /**
     * Renders each account as two lines: the address, and a usage line built from the account's
     * disk figures.
     */
    private class AccountsAdapter extends ArrayAdapter<EmailPopbox> {
        private final LayoutInflater inflater;

        public AccountsAdapter(Context context, List<EmailPopbox> objects) {
            super(context, objects);
            inflater = EmailAccounts.this.getActivity().getLayoutInflater();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // A null convertView means there is no recycled row. The row is inflated and its two
            // views cached in the tag.
            if(convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_email, null);

                holder = new ViewHolder();
                // holder.email is the view with id login, and holder.quota is the view with id
                // email.
                holder.email = (TextView) convertView.findViewById(R.id.login);
                holder.quota = (TextView) convertView.findViewById(R.id.email);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Binding runs on every call, not only when the row is created, so a recycled row
            // shows the item now at this position.
            EmailPopbox item = getItem(position);

            holder.email.setText(item.getEmail());
            // Fills the quota string with used space, the quota, and the usage percent. The
            // percent is turned into text by appending "", so 25 becomes "25".
            holder.quota.setText(EmailAccounts.this.getString(R.string.email_quota, item.getHumandiskused(),
                    item.getHumandiskquota(), item.getDiskusedpercent() + ""));

            return convertView;
        }
    }

    /**
     * Caches a row's two TextViews in the row's tag, so getView does not look them up again.
     */
    protected static class ViewHolder {
        TextView email;
        TextView quota;
    }
}
