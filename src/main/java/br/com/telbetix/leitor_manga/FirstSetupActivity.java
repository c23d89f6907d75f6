package br.com.telbetix.leitor_manga;

import app.download2.InsetsHelper;
import app.download2.ReaderUtils;
import app.prefs2.PreferenceStore;
import app.reader2.PageInfo;
import app.documents.DocumentFileUtils;
import app.ui.SetupAdapter;
import app.ui3.BaseActivity;
import app.ui5.ConfirmDialogFragment;
import app.ui5.DialogActions;

import br.com.telbetix.leitor_manga.activities.SAFMigrationAndroid11Activity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.internal.auth.n_2;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * First-run screen that hosts the setup pager and keeps the user here until storage access is in
 * place. It can also offer a backup restore.
 */
public class FirstSetupActivity extends BaseActivity {

    public ViewPager2 pager;
    public PreferenceStore prefs;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.first_setup);

        KuroReaderApp.getInstance();

        // ajustar a interface edge-to-edge no Android 15 ou superior
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // + aplicar a cor default do tema na UI
            View view = findViewById(android.R.id.content);
            // On Android 15+ the content view is drawn edge to edge, so it gets the theme
            // background and the default insets.
            view.setBackgroundColor(ReaderUtils.resolveThemeColor(this, R.attr.CLL_onAllowInterfaceDefault));
            ReaderUtils.applyViewState(view, null, InsetsHelper.getDefaultInsets());
        }

        prefs = KuroReaderApp.getInstance().prefs;

        // se estiver no Android 6 ou inferior,
        // definir preferências de leitor clássico padrão para ele
        if (prefs.getBoolean2("first_time_app", true) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            prefs.setBoolean("classic_reader", true); // leitor clássico
            prefs.setBoolean("page_pre_render", false); // pre-renderizar bitmaps das paginas?
            prefs.setBoolean("page_pre_render", false);
        }

        // This runs only on a fresh start, so a recreated activity does not launch the permission
        // screen a second time while a result is still pending.
        if (savedInstanceState == null) {

            /*
            verificar se tem acesso ao storage ...
             */
            ensureStorageAccess();
        }

        pager = findViewById(R.id.pager_setup);

        /*
        view pager interface de configuração inicial
         */
        SetupAdapter adapter = new SetupAdapter(this);

        // na primeira vez iniciando o app
        if (prefs.getBoolean2("first_time_app", true)) {

            // verificar se tem algum arquivo de backup pra restaurar ...
            boolean hasBackupCounterpart = BackupRestoreActivity.hasBackupCounterpart(this);

            if (hasBackupCounterpart) {

                /*
                caixa de dialogo perguntando se a pessoa quer restaurar o backup nesse dispositivo
                 */
                int title = R.string.save_before_crash_title;
                int description = R.string.save_before_crash_desc;

                ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance();

                dialog.positiveTextRes = R.string.yes;

                // positiveTextRes labels the button that calls onNegativeClick (ConfirmDialogFragment.onClick):
                // "Yes" opens the restore screen, the other button only closes the dialog.
                dialog.configure(title, description, true, true, new DialogActions() {
                        @Override
                        public void onPositiveClick() {
                        }

                        @Override
                        public void onNegativeClick() {

                            Intent intent = new Intent("android.intent.action.VIEW");

                            intent.addCategory("android.intent.category.DEFAULT");

                            // setClass makes the intent explicit: BackupRestoreActivity opens.
                            intent.setClass(FirstSetupActivity.this, BackupRestoreActivity.class);

                            startActivity(intent);

                            // Finishing means back from the restore screen does not return to
                            // setup.
                            finish();
                        }
                        });

                dialog.show(getSupportFragmentManager(), "migrate_data_dialog");
            }
        }

        pager.setAdapter(adapter);

        pager.setOffscreenPageLimit(-1);
    }

    @Override
    public final void onBackPressed() {

        // se a view pager estiver na primeira página (welcome page, não está na página de configuração),
        // então fechar interface de configuração inicial!
        if (pager.getCurrentItem() == 0) {

            super.onBackPressed();

        } else {

            // voltar uma página
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        }
    }

    // obrigar a pessoa a permitir acesso ao storage antes de poder usar o app...
    public final void ensureStorageAccess() {

        // This starts as true because the migration branch below leaves it unset. Every other
        // branch assigns it.
        boolean permissionsGranted = true;

        // android 6-10
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {

            // verificar se tem as permissões para ler e escrever arquivos...
            List<String> permissionsNeeded = new ArrayList<>();

            // ler o storage
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                permissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            // escrever do storage
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            // faltando 1 ou mais permissões de legacy storage para poder prosseguir?
            boolean storageAccessGranted = permissionsNeeded.isEmpty();

            // no android 6-10, ter permissão para o acesso legacy ao storage garante acesso a tudo!
            permissionsGranted = storageAccessGranted;
        }

        // Android 11+
        else {

            // On Android 11+, if no storage mode was ever chosen, access counts as not granted.
            boolean grantedManualStorageMode = KuroReaderApp.getInstance().prefs.getBoolean2("storage_mode_defined", false);

            // se ainda não escolheu o modo de armazenamento manual ou automaticamente ...
            if (!grantedManualStorageMode) {

                // pedir pra escolher
                permissionsGranted = false;
            } else {

                // verificar permissões...
                boolean tempGrantedStorage = KuroReaderApp.getInstance().prefs.getBoolean2("minimal_mode", true);

                // modo minimalista ativo?
                if (tempGrantedStorage) {

                    // acessando o storage pela saf?
                    boolean lacksStoragePermissions = false;

                    // verificar se está acessando o storage usando o scoped/saf
                    List<PageInfo> paths = (ArrayList<PageInfo>) new n_2(19).b;

                    // A single inaccessible path is enough to require migration, so the loop stops
                    // at the first one.
                    for (PageInfo result : paths) {

                        // DocumentFile antigo não vai mais funcionar, avisar user para refazer config. inicial ...
                        if (!DocumentFileUtils.hasAccess(result.path)) {

                            lacksStoragePermissions = true;

                            break;
                        }
                    }

                    // On this path permissionsGranted stays true, so the permission screen is not
                    // also opened on top of the migration screen that replaces this activity.
                    if (lacksStoragePermissions) {

                        // avisar para migrar access mode / storage manager...
                        Intent migrateOldDocFile = new Intent("android.intent.action.VIEW");

                        migrateOldDocFile.setClass(this, SAFMigrationAndroid11Activity.class);

                        startActivity(migrateOldDocFile);

                        // fechar first setup activity
                        finish();

                    } else {

                        // nada há fazer
                        permissionsGranted = true;
                    }
                } else {

                    // se não estiver com modo minimalista, então checar por permissões "plenas" ...
                    boolean grantedFullStorage = Environment.isExternalStorageManager();

                    // Outside minimal mode, only full external storage manager access counts.
                    permissionsGranted = grantedFullStorage;
                }
            }
        }

        if (!permissionsGranted) {

            // ir para a activity para as permissões...
            Intent organize = new Intent(this, PermissionManagerActivity.class);

            // Request code 112 must match the check in onActivityResult. A non-OK result closes
            // this screen, and an OK result runs this check again, which can open the permission
            // screen again.
            startActivityForResult(organize, 112);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 112 is the request code used when the permission screen is started in
        // ensureStorageAccess.
        if (requestCode == 112) {

            // a pessoa não concedeu a permissão? então não permitir acesso ao app
            if (resultCode != RESULT_OK) {

                finish();

            } else {

                ensureStorageAccess();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /*
    mover a view pager para a próxima página
     */
    public final void goToNextPage() {

        // se não estiver na última página, avançar para a próxima página..
        if (pager.getCurrentItem() != pager.getAdapter().getItemCount() - 1) {

            // This only advances the pager. Nothing happens on the last page.
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        }
    }
}
