/*
 * Assembles the app's object graph with Dagger. A root component holds the network singletons
 * (interceptor, OkHttp client, Gson, Retrofit), the data holders, the repositories and one
 * ViewModel factory. Six nested subcomponents inject three activities and three fragments. Objects
 * reach their subcomponent through two DispatchingAndroidInjector instances, one keyed by activity
 * class and one by fragment class; each map value creates a new subcomponent builder per
 * injection. Each subcomponent seeds the injected object, binds it as its contract's View, builds
 * a presenter from it and passes the shared ViewModel factory to a members injector. Callers set
 * the Application and ApiModule, call build, then inject ChinaVoiceApp, which receives both
 * dispatchers and Retrofit.
 */
package com.tortaren.www.chinavoice.dagger;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.v4.app.Fragment;

import com.tortaren.www.chinavoice.app.ChinaVoiceApp;
import com.tortaren.www.chinavoice.app.ChinaVoiceApp_MembersInjector;
import com.tortaren.www.chinavoice.entity.AudioListData;
import com.tortaren.www.chinavoice.entity.LivesList;
import com.tortaren.www.chinavoice.entity.ProgramAllData;
import com.tortaren.www.chinavoice.entity.ProgramHomeData;
import com.tortaren.www.chinavoice.live.ProgramContract;
import com.tortaren.www.chinavoice.live.ProgramContract_Presenter_Factory;
import com.tortaren.www.chinavoice.live.ProgramFragment;
import com.tortaren.www.chinavoice.live.ProgramFragment_MembersInjector;
import com.tortaren.www.chinavoice.live.ProgramRepository;
import com.tortaren.www.chinavoice.live.ProgramRepository_Factory;
import com.tortaren.www.chinavoice.live.ProgramViewModel;
import com.tortaren.www.chinavoice.live.ProgramViewModel_Factory;
import com.tortaren.www.chinavoice.livedetail.ProgramDetailActivity;
import com.tortaren.www.chinavoice.livedetail.ProgramDetailActivity_MembersInjector;
import com.tortaren.www.chinavoice.livedetail.ProgramDetailContract;
import com.tortaren.www.chinavoice.livedetail.ProgramDetailContract_Presenter_Factory;
import com.tortaren.www.chinavoice.livedetail.ProgramDetailRepository;
import com.tortaren.www.chinavoice.livedetail.ProgramDetailRepository_Factory;
import com.tortaren.www.chinavoice.livedetail.ProgramDetailViewModel;
import com.tortaren.www.chinavoice.livedetail.ProgramDetailViewModel_Factory;
import com.tortaren.www.chinavoice.past.listen.ListenContract;
import com.tortaren.www.chinavoice.past.listen.ListenContract_Presenter_Factory;
import com.tortaren.www.chinavoice.past.listen.ListenFragment;
import com.tortaren.www.chinavoice.past.listen.ListenFragment_MembersInjector;
import com.tortaren.www.chinavoice.past.listen.ListenRepository;
import com.tortaren.www.chinavoice.past.listen.ListenRepository_Factory;
import com.tortaren.www.chinavoice.past.listen.ListenViewModel;
import com.tortaren.www.chinavoice.past.listen.ListenViewModel_Factory;
import com.tortaren.www.chinavoice.past.program.ProgramListContract;
import com.tortaren.www.chinavoice.past.program.ProgramListContract_Presenter_Factory;
import com.tortaren.www.chinavoice.past.program.ProgramListFragment;
import com.tortaren.www.chinavoice.past.program.ProgramListFragment_MembersInjector;
import com.tortaren.www.chinavoice.past.program.ProgramListRepository;
import com.tortaren.www.chinavoice.past.program.ProgramListRepository_Factory;
import com.tortaren.www.chinavoice.past.program.ProgramListViewModel;
import com.tortaren.www.chinavoice.past.program.ProgramListViewModel_Factory;
import com.tortaren.www.chinavoice.playbill.PlayBillActivity;
import com.tortaren.www.chinavoice.playbill.PlayBillActivity_MembersInjector;
import com.tortaren.www.chinavoice.playbill.PlayBillContract;
import com.tortaren.www.chinavoice.playbill.PlayBillContract_Presenter_Factory;
import com.tortaren.www.chinavoice.playbill.PlayBillRepository;
import com.tortaren.www.chinavoice.playbill.PlayBillRepository_Factory;
import com.tortaren.www.chinavoice.playbill.PlayBillViewModel;
import com.tortaren.www.chinavoice.playbill.PlayBillViewModel_Factory;
import com.tortaren.www.chinavoice.programhome.ProgramHomeActivity;
import com.tortaren.www.chinavoice.programhome.ProgramHomeActivity_MembersInjector;
import com.tortaren.www.chinavoice.programhome.ProgramHomeContract;
import com.tortaren.www.chinavoice.programhome.ProgramHomeContract_Persenter_Factory;
import com.tortaren.www.chinavoice.programhome.ProgramHomeRepository;
import com.tortaren.www.chinavoice.programhome.ProgramHomeRepository_Factory;
import com.tortaren.www.chinavoice.programhome.ProgramHomeViewModel;
import com.tortaren.www.chinavoice.programhome.ProgramHomeViewModel_Factory;
import com.google.gson.Gson;

import dagger.MembersInjector;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.InstanceFactory;
import dagger.internal.MapProviderFactory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

import www.crionline.cn.library.api.ApiModule;
import www.crionline.cn.library.api.ApiModule_ProvideCriRetrofitFactory;
import www.crionline.cn.library.api.ApiModule_ProvideGsonFactory;
import www.crionline.cn.library.api.ApiModule_ProvideInterceptorFactory;
import www.crionline.cn.library.api.ApiModule_ProvideOkHttpClientFactory;
import www.crionline.cn.library.data.factory.CriViewModelFactory;
import www.crionline.cn.library.data.factory.CriViewModelFactory_Factory;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Fills ChinaVoiceApp with the activity dispatcher, the Retrofit singleton and the fragment
   * dispatcher. It is assigned late in initialize because it captures three providers that must
   * already be set.
   */
  private MembersInjector<ChinaVoiceApp> chinaVoiceAppMembersInjector;
  /**
   * Wraps the Application passed to the builder, so get returns that same object every time. It
   * feeds the OkHttp client and every ViewModel factory.
   */
  private Provider<Application> applicationProvider;
  /**
   * The four network providers from here down are memoized with DoubleCheck, so each component
   * holds one interceptor, one client, one Gson and one Retrofit.
   */
  private Provider<HttpLoggingInterceptor> provideInterceptorProvider;
  private Provider<OkHttpClient> provideOkHttpClientProvider;
  private Provider<Gson> provideGsonProvider;
  private Provider<Retrofit> provideCriRetrofitProvider;
  /**
   * The data-holder providers (LivesList, AudioListData, ProgramAllData, ProgramHomeData) are
   * memoized per component, so repositories that read the same holder get one shared instance.
   */
  private Provider<LivesList> provideProgramListProvider;
  private Provider<ProgramRepository> programRepositoryProvider;
  private Provider<ProgramViewModel> programViewModelProvider;
  /**
   * Each bind...$chinavoice_releaseProvider field is the very provider object declared just above
   * it. It is retyped as Provider<ViewModel> so that it can be stored in the ViewModel map.
   */
  private Provider<ViewModel> bindProgramViewModel$chinavoice_releaseProvider;
  private Provider<AudioListData> providePlayBillListProvider;
  private Provider<PlayBillRepository> playBillRepositoryProvider;
  private Provider<PlayBillViewModel> playBillViewModelProvider;
  private Provider<ViewModel> bindPlayBillViewModel$chinavoice_releaseProvider;
  private Provider<ProgramDetailRepository> programDetailRepositoryProvider;
  private Provider<ProgramDetailViewModel> programDetailViewModelProvider;
  private Provider<ViewModel> bindProgramDetailViewModel$chinavoice_releaseProvider;
  private Provider<ProgramAllData> provideProgramAllDataProvider;
  private Provider<ProgramListRepository> programListRepositoryProvider;
  private Provider<ProgramListViewModel> programListViewModelProvider;
  private Provider<ViewModel> bindProgramListViewModel$chinavoice_releaseProvider;
  private Provider<ListenRepository> listenRepositoryProvider;
  private Provider<ListenViewModel> listenViewModelProvider;
  private Provider<ViewModel> bindListenViewModel$chinavoice_releaseProvider;
  private Provider<ProgramHomeData> provideProgramHomeDataProvider;
  private Provider<ProgramHomeRepository> programHomeRepositoryProvider;
  private Provider<ProgramHomeViewModel> programHomeViewModelProvider;
  private Provider<ViewModel> bindProgramHomeViewModel$chinavoice_releaseProvider;
  /**
   * Maps each ViewModel class to a provider rather than to an instance, so every lookup can yield
   * a new ViewModel.
   */
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;
  /**
   * The one ViewModel factory that every activity and fragment subcomponent reuses.
   */
  private Provider<ViewModelProvider.Factory> criViewModelFactoryProvider;
  private Provider<DispatchingAndroidInjector<Activity>> dispatchingAndroidInjectorProvider;
  /**
   * Each subcomponent-builder provider returns a new builder on every get, so no builder state
   * carries over between two injections. The matching bindAndroidInjectorFactoryProvider field
   * holds the same object under the factory type.
   */
  private Provider<ActivityModule_ContributeProgramDetailActivity.ProgramDetailActivitySubcomponent.Builder>
      programDetailActivitySubcomponentBuilderProvider;
  private Provider<AndroidInjector.Factory<? extends Activity>>
      bindAndroidInjectorFactoryProvider;
  private Provider<ActivityModule_ContributePlayBillActivityActivity.PlayBillActivitySubcomponent.Builder>
      playBillActivitySubcomponentBuilderProvider;
  private Provider<AndroidInjector.Factory<? extends Activity>>
      bindAndroidInjectorFactoryProvider2;
  private Provider<ActivityModule_ContributeProgramHomeActivity.ProgramHomeActivitySubcomponent.Builder>
      programHomeActivitySubcomponentBuilderProvider;
  private Provider<AndroidInjector.Factory<? extends Activity>>
      bindAndroidInjectorFactoryProvider3;
  /**
   * Activity map read by dispatchingAndroidInjectorProvider; an activity class absent from it has
   * no factory in that dispatcher.
   */
  private Provider<Map<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>>>
      mapOfClassOfAndProviderOfFactoryOfProvider;
  /**
   * Fragment dispatcher, handed both to ChinaVoiceApp and to the members injectors of all three
   * activities.
   */
  private Provider<DispatchingAndroidInjector<Fragment>>
      dispatchingAndroidInjectorProvider2;
  private Provider<ActivityModule_ContributeProgramFragment.ProgramFragmentSubcomponent.Builder>
      programFragmentSubcomponentBuilderProvider;
  private Provider<AndroidInjector.Factory<? extends Fragment>>
      bindAndroidInjectorFactoryProvider4;
  private Provider<ActivityModule_ContributeProgramListFragment.ProgramListFragmentSubcomponent.Builder>
      programListFragmentSubcomponentBuilderProvider;
  private Provider<AndroidInjector.Factory<? extends Fragment>>
      bindAndroidInjectorFactoryProvider5;
  private Provider<ActivityModule_ContributeListenFragment.ListenFragmentSubcomponent.Builder>
      listenFragmentSubcomponentBuilderProvider;
  private Provider<AndroidInjector.Factory<? extends Fragment>>
      bindAndroidInjectorFactoryProvider6;
  private Provider<Map<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>>>
      mapOfClassOfAndProviderOfFactoryOfProvider2;

  /**
   * Only the nested Builder calls this. The assert runs only when assertions are enabled;
   * otherwise a null builder would first fail inside initialize.
   */
  private DaggerAppComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  /**
   * Set application and apiModule on the returned builder, then call build.
   */
  public static AppComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here. Each create call captures whatever provider objects the fields hold at
   * that moment, so every dependency must be assigned before any field that reads it. For example,
   * applicationProvider and provideInterceptorProvider come before provideOkHttpClientProvider;
   * moving them later would capture null.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // A plain Factory with no DoubleCheck, so each get returns a new
    // ProgramDetailActivitySubcomponentBuilder for the activity being injected.
    this.programDetailActivitySubcomponentBuilderProvider =
        new Factory<ActivityModule_ContributeProgramDetailActivity.ProgramDetailActivitySubcomponent.Builder>() {
          @Override
          public ActivityModule_ContributeProgramDetailActivity.ProgramDetailActivitySubcomponent.Builder
              get() {
            return new ProgramDetailActivitySubcomponentBuilder();
          }
        };
    // Raw cast: the same provider object is stored under the factory type the activity map
    // expects; no new provider is made.
    this.bindAndroidInjectorFactoryProvider =
        (Provider) programDetailActivitySubcomponentBuilderProvider;
    this.playBillActivitySubcomponentBuilderProvider =
        new Factory<ActivityModule_ContributePlayBillActivityActivity.PlayBillActivitySubcomponent.Builder>() {
          @Override
          public ActivityModule_ContributePlayBillActivityActivity.PlayBillActivitySubcomponent.Builder
              get() {
            return new PlayBillActivitySubcomponentBuilder();
          }
        };
    // Same aliasing as above, for the PlayBillActivity builder.
    this.bindAndroidInjectorFactoryProvider2 =
        (Provider) playBillActivitySubcomponentBuilderProvider;
    this.programHomeActivitySubcomponentBuilderProvider =
        new Factory<ActivityModule_ContributeProgramHomeActivity.ProgramHomeActivitySubcomponent.Builder>() {
          @Override
          public ActivityModule_ContributeProgramHomeActivity.ProgramHomeActivitySubcomponent.Builder
              get() {
            return new ProgramHomeActivitySubcomponentBuilder();
          }
        };
    // Same aliasing, for the ProgramHomeActivity builder.
    this.bindAndroidInjectorFactoryProvider3 =
        (Provider) programHomeActivitySubcomponentBuilderProvider;
    // builder(3) sizes the map for the three put calls. Adding an activity needs a new entry here
    // plus a matching builder and subcomponent.
    this.mapOfClassOfAndProviderOfFactoryOfProvider =
        MapProviderFactory
            .<Class<? extends Activity>, AndroidInjector.Factory<? extends Activity>>
                builder(3)
                .put(ProgramDetailActivity.class, bindAndroidInjectorFactoryProvider)
                .put(PlayBillActivity.class, bindAndroidInjectorFactoryProvider2)
                .put(ProgramHomeActivity.class, bindAndroidInjectorFactoryProvider3)
                .build();
    // On injection the dispatcher looks up the activity's class in this map, obtains a new builder
    // from the stored provider, and uses it to create and run the subcomponent.
    this.dispatchingAndroidInjectorProvider =
        DispatchingAndroidInjector_Factory.<Activity>create(
            mapOfClassOfAndProviderOfFactoryOfProvider);
    // Holds the builder's Application; build has already rejected a missing one.
    this.applicationProvider =
        InstanceFactory.<Application>create(builder.application);
    // DoubleCheck memoizes with locking: the first get runs the ApiModule method, and later gets
    // return the cached result.
    this.provideInterceptorProvider =
        DoubleCheck.provider(
            ApiModule_ProvideInterceptorFactory.create(builder.apiModule));
    // The client depends on the Application and the memoized interceptor, which is why both are
    // assigned first.
    this.provideOkHttpClientProvider =
        DoubleCheck.provider(
            ApiModule_ProvideOkHttpClientFactory.create(
                builder.apiModule, applicationProvider, provideInterceptorProvider));
    // Gson has no dependencies besides the module and is cached like the client.
    this.provideGsonProvider =
        DoubleCheck.provider(ApiModule_ProvideGsonFactory.create(builder.apiModule));
    // Retrofit combines the single client and the single Gson; ChinaVoiceApp receives this same
    // cached instance.
    this.provideCriRetrofitProvider =
        DoubleCheck.provider(
            ApiModule_ProvideCriRetrofitFactory.create(
                builder.apiModule, provideOkHttpClientProvider, provideGsonProvider));
    // Fragment builders follow the activity pattern: a new builder per get, then recast under the
    // factory type.
    this.programFragmentSubcomponentBuilderProvider =
        new Factory<ActivityModule_ContributeProgramFragment.ProgramFragmentSubcomponent.Builder>() {
          @Override
          public ActivityModule_ContributeProgramFragment.ProgramFragmentSubcomponent.Builder
              get() {
            return new ProgramFragmentSubcomponentBuilder();
          }
        };
    this.bindAndroidInjectorFactoryProvider4 =
        (Provider) programFragmentSubcomponentBuilderProvider;
    this.programListFragmentSubcomponentBuilderProvider =
        new Factory<ActivityModule_ContributeProgramListFragment.ProgramListFragmentSubcomponent.Builder>() {
          @Override
          public ActivityModule_ContributeProgramListFragment.ProgramListFragmentSubcomponent
                  .Builder
              get() {
            return new ProgramListFragmentSubcomponentBuilder();
          }
        };
    this.bindAndroidInjectorFactoryProvider5 =
        (Provider) programListFragmentSubcomponentBuilderProvider;
    this.listenFragmentSubcomponentBuilderProvider =
        new Factory<ActivityModule_ContributeListenFragment.ListenFragmentSubcomponent.Builder>() {
          @Override
          public ActivityModule_ContributeListenFragment.ListenFragmentSubcomponent.Builder get() {
            return new ListenFragmentSubcomponentBuilder();
          }
        };
    this.bindAndroidInjectorFactoryProvider6 =
        (Provider) listenFragmentSubcomponentBuilderProvider;
    // Three fragment entries; a fragment class not put here has no factory in
    // dispatchingAndroidInjectorProvider2.
    this.mapOfClassOfAndProviderOfFactoryOfProvider2 =
        MapProviderFactory
            .<Class<? extends Fragment>,
                    AndroidInjector.Factory<? extends Fragment>>
                builder(3)
                .put(ProgramFragment.class, bindAndroidInjectorFactoryProvider4)
                .put(ProgramListFragment.class, bindAndroidInjectorFactoryProvider5)
                .put(ListenFragment.class, bindAndroidInjectorFactoryProvider6)
                .build();
    // Built from the fragment map only; it is shared by the app and by the activity members
    // injectors.
    this.dispatchingAndroidInjectorProvider2 =
        DispatchingAndroidInjector_Factory.<Fragment>create(
            mapOfClassOfAndProviderOfFactoryOfProvider2);
    // Needs both dispatchers and Retrofit assigned above. The members injector keeps the providers
    // and only calls them when inject runs.
    this.chinaVoiceAppMembersInjector =
        ChinaVoiceApp_MembersInjector.create(
            dispatchingAndroidInjectorProvider,
            provideCriRetrofitProvider,
            dispatchingAndroidInjectorProvider2);
    // The chinaNewsModule passed here is always the default one made in Builder.build.
    this.provideProgramListProvider =
        DoubleCheck.provider(
            ChinaNewsModule_ProvideProgramListFactory.create(builder.chinaNewsModule));
    // Memoized, so one ProgramRepository serves every ProgramViewModel.
    this.programRepositoryProvider =
        DoubleCheck.provider(
            ProgramRepository_Factory.create(
                MembersInjectors.<ProgramRepository>noOp(), provideProgramListProvider));
    // Not memoized, so each get builds a new ProgramViewModel around the shared repository and
    // Application. For example, two gets give two ViewModels that hold one and the same
    // repository.
    this.programViewModelProvider =
        ProgramViewModel_Factory.create(
            MembersInjectors.<ProgramViewModel>noOp(),
            programRepositoryProvider,
            applicationProvider);
    // Aliases the provider for the ViewModel map; later gets still create new ViewModels.
    this.bindProgramViewModel$chinavoice_releaseProvider = (Provider) programViewModelProvider;
    // One AudioListData instance is shared by PlayBillRepository and ProgramDetailRepository
    // below.
    this.providePlayBillListProvider =
        DoubleCheck.provider(
            ChinaNewsModule_ProvidePlayBillListFactory.create(builder.chinaNewsModule));
    this.playBillRepositoryProvider =
        DoubleCheck.provider(
            PlayBillRepository_Factory.create(
                MembersInjectors.<PlayBillRepository>noOp(), providePlayBillListProvider));
    this.playBillViewModelProvider =
        PlayBillViewModel_Factory.create(
            MembersInjectors.<PlayBillViewModel>noOp(),
            playBillRepositoryProvider,
            applicationProvider);
    this.bindPlayBillViewModel$chinavoice_releaseProvider = (Provider) playBillViewModelProvider;
    // Reads the same providePlayBillListProvider as PlayBillRepository, so both repositories see
    // one AudioListData.
    this.programDetailRepositoryProvider =
        DoubleCheck.provider(
            ProgramDetailRepository_Factory.create(
                MembersInjectors.<ProgramDetailRepository>noOp(), providePlayBillListProvider));
    this.programDetailViewModelProvider =
        ProgramDetailViewModel_Factory.create(
            MembersInjectors.<ProgramDetailViewModel>noOp(),
            programDetailRepositoryProvider,
            applicationProvider);
    this.bindProgramDetailViewModel$chinavoice_releaseProvider =
        (Provider) programDetailViewModelProvider;
    // One ProgramAllData instance serves both ProgramListRepository and ListenRepository.
    this.provideProgramAllDataProvider =
        DoubleCheck.provider(
            ChinaNewsModule_ProvideProgramAllDataFactory.create(builder.chinaNewsModule));
    // There is no DoubleCheck here, so each ProgramListViewModel gets its own
    // ProgramListRepository; all of them share the memoized ProgramAllData.
    this.programListRepositoryProvider =
        ProgramListRepository_Factory.create(
            MembersInjectors.<ProgramListRepository>noOp(), provideProgramAllDataProvider);
    this.programListViewModelProvider =
        ProgramListViewModel_Factory.create(
            MembersInjectors.<ProgramListViewModel>noOp(),
            programListRepositoryProvider,
            applicationProvider);
    this.bindProgramListViewModel$chinavoice_releaseProvider =
        (Provider) programListViewModelProvider;
    // Also unmemoized: a new ListenRepository is made per ListenViewModel, over the same
    // ProgramAllData as the program list.
    this.listenRepositoryProvider =
        ListenRepository_Factory.create(
            MembersInjectors.<ListenRepository>noOp(), provideProgramAllDataProvider);
    this.listenViewModelProvider =
        ListenViewModel_Factory.create(
            MembersInjectors.<ListenViewModel>noOp(),
            listenRepositoryProvider,
            applicationProvider);
    this.bindListenViewModel$chinavoice_releaseProvider = (Provider) listenViewModelProvider;
    // ProgramHomeData is cached once and is read only by ProgramHomeRepository.
    this.provideProgramHomeDataProvider =
        DoubleCheck.provider(
            ChinaNewsModule_ProvideProgramHomeDataFactory.create(builder.chinaNewsModule));
    // Unmemoized like the two repositories above, so each ProgramHomeViewModel gets a new
    // repository over the one ProgramHomeData.
    this.programHomeRepositoryProvider =
        ProgramHomeRepository_Factory.create(
            MembersInjectors.<ProgramHomeRepository>noOp(), provideProgramHomeDataProvider);
    this.programHomeViewModelProvider =
        ProgramHomeViewModel_Factory.create(
            MembersInjectors.<ProgramHomeViewModel>noOp(),
            programHomeRepositoryProvider,
            applicationProvider);
    this.bindProgramHomeViewModel$chinavoice_releaseProvider =
        (Provider) programHomeViewModelProvider;
    // builder(6) matches the six ViewModel entries. A ViewModel class left out of this map has no
    // provider inside CriViewModelFactory.
    this.mapOfClassOfAndProviderOfViewModelProvider =
        MapProviderFactory
            .<Class<? extends ViewModel>, ViewModel>
                builder(6)
                .put(ProgramViewModel.class, bindProgramViewModel$chinavoice_releaseProvider)
                .put(PlayBillViewModel.class, bindPlayBillViewModel$chinavoice_releaseProvider)
                .put(
                    ProgramDetailViewModel.class, bindProgramDetailViewModel$chinavoice_releaseProvider)
                .put(
                    ProgramListViewModel.class, bindProgramListViewModel$chinavoice_releaseProvider)
                .put(ListenViewModel.class, bindListenViewModel$chinavoice_releaseProvider)
                .put(
                    ProgramHomeViewModel.class, bindProgramHomeViewModel$chinavoice_releaseProvider)
                .build();
    // Memoized, so one factory object and one map serve every subcomponent. The raw cast retypes
    // it as ViewModelProvider.Factory.
    this.criViewModelFactoryProvider =
        (Provider) DoubleCheck.provider(
            CriViewModelFactory_Factory.create(mapOfClassOfAndProviderOfViewModelProvider));
  }

  /**
   * Runs only the ChinaVoiceApp members injector. Call it after build and before the app reads its
   * injected fields.
   */
  @Override
  public void inject(ChinaVoiceApp mApp) {
    chinaVoiceAppMembersInjector.injectMembers(mApp);
  }

  /**
   * Collects the modules and the Application. build checks apiModule first, then application, and
   * names the first missing one in an IllegalStateException.
   */
  private static final class Builder implements AppComponent.Builder {
    private ApiModule apiModule;

    private Application application;

    /**
     * No setter assigns this field, so build always supplies a new ChinaNewsModule.
     */
    private ChinaNewsModule chinaNewsModule;

    @Override
    public AppComponent build() {
      if (apiModule == null) {
        throw new IllegalStateException(ApiModule.class.getCanonicalName() + " must be set");
      }
      // A missing ChinaNewsModule is not an error, unlike the other two; a default instance is
      // created instead.
      if (chinaNewsModule == null) {
        this.chinaNewsModule = new ChinaNewsModule();
      }
      if (application == null) {
        throw new IllegalStateException(Application.class.getCanonicalName() + " must be set");
      }
      // Each build call makes a new component with its own cached singletons, while reusing this
      // builder's module and Application objects.
      return new DaggerAppComponent(this);
    }

    /**
     * Preconditions.checkNotNull rejects null right away; calling this again replaces the earlier
     * value.
     */
    @Override
    public Builder application(Application mApplication) {
      this.application = Preconditions.checkNotNull(mApplication);
      return this;
    }

    /**
     * Same null rule as application; it must be set before build.
     */
    @Override
    public Builder apiModule(ApiModule mApiModule) {
      this.apiModule = Preconditions.checkNotNull(mApiModule);
      return this;
    }

  }

  /**
   * A new instance is made for each ProgramDetailActivity injection; the dispatcher's create call
   * seeds it with the activity and then builds the subcomponent.
   */
  private final class ProgramDetailActivitySubcomponentBuilder
      extends ActivityModule_ContributeProgramDetailActivity.ProgramDetailActivitySubcomponent
          .Builder {
    private ProgramDetailActivity seedInstance;

    /**
     * Throws IllegalStateException when seedInstance was never called.
     */
    @Override
    public ActivityModule_ContributeProgramDetailActivity.ProgramDetailActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(ProgramDetailActivity.class.getCanonicalName() + " must be set");
      }
      return new ProgramDetailActivitySubcomponentImpl(this);
    }

    /**
     * Stores the activity; a null instance fails in checkNotNull.
     */
    @Override
    public void seedInstance(ProgramDetailActivity instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Tied to one ProgramDetailActivity: its memoized presenter lives as long as this subcomponent,
   * so each activity instance gets its own presenter.
   */
  private final class ProgramDetailActivitySubcomponentImpl
      implements ActivityModule_ContributeProgramDetailActivity.ProgramDetailActivitySubcomponent {
    private MembersInjector<ProgramDetailActivity> programDetailActivityMembersInjector;
    /**
     * Refers to the outer component's single ViewModel factory.
     */
    private Provider<ViewModelProvider.Factory> bindViewModelFactory$chinavoice_releaseProvider;
    private Provider<ProgramDetailActivity> seedInstanceProvider;
    /**
     * Same object as seedInstanceProvider, typed as the contract's View, so the activity itself is
     * the View given to the presenter.
     */
    private Provider<ProgramDetailContract.View> bindPresenterProvider;
    private Provider<ProgramDetailContract.Presenter> presenterProvider;

    private ProgramDetailActivitySubcomponentImpl(ProgramDetailActivitySubcomponentBuilder builder) {
      assert builder != null;
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ProgramDetailActivitySubcomponentBuilder builder) {
      this.bindViewModelFactory$chinavoice_releaseProvider = criViewModelFactoryProvider;
      this.seedInstanceProvider =
          InstanceFactory.<ProgramDetailActivity>create(builder.seedInstance);
      this.bindPresenterProvider = (Provider) seedInstanceProvider;
      // DoubleCheck keeps one presenter per subcomponent. Because a new subcomponent is built per
      // injection, presenters are not shared between activity instances.
      this.presenterProvider =
          DoubleCheck.provider(
              ProgramDetailContract_Presenter_Factory.create(bindPresenterProvider));
      // Besides the ViewModel factory and the presenter, the activity receives the fragment
      // dispatcher for injecting fragments.
      this.programDetailActivityMembersInjector =
          ProgramDetailActivity_MembersInjector.create(
              bindViewModelFactory$chinavoice_releaseProvider,
              dispatchingAndroidInjectorProvider2,
              presenterProvider);
    }

    /**
     * Called by the dispatcher with the seeded activity; it fills the activity's fields from the
     * providers above.
     */
    @Override
    public void inject(ProgramDetailActivity target) {
      programDetailActivityMembersInjector.injectMembers(target);
    }
  }

  /**
   * Same seed-then-build builder, here for PlayBillActivity; build fails without a seeded
   * activity.
   */
  private final class PlayBillActivitySubcomponentBuilder
      extends ActivityModule_ContributePlayBillActivityActivity.PlayBillActivitySubcomponent
          .Builder {
    private PlayBillActivity seedInstance;

    @Override
    public ActivityModule_ContributePlayBillActivityActivity.PlayBillActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(PlayBillActivity.class.getCanonicalName() + " must be set");
      }
      return new PlayBillActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(PlayBillActivity instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Wires PlayBillActivity the same way as ProgramDetailActivity: shared ViewModel factory,
   * fragment dispatcher, and a presenter built on the activity as View.
   */
  private final class PlayBillActivitySubcomponentImpl
      implements ActivityModule_ContributePlayBillActivityActivity.PlayBillActivitySubcomponent {
    private MembersInjector<PlayBillActivity> playBillActivityMembersInjector;
    private Provider<ViewModelProvider.Factory> bindViewModelFactory$chinavoice_releaseProvider;
    private Provider<PlayBillActivity> seedInstanceProvider;
    private Provider<PlayBillContract.View> bindPresenterProvider;
    private Provider<PlayBillContract.Presenter> presenterProvider;

    private PlayBillActivitySubcomponentImpl(PlayBillActivitySubcomponentBuilder builder) {
      assert builder != null;
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final PlayBillActivitySubcomponentBuilder builder) {
      this.bindViewModelFactory$chinavoice_releaseProvider = criViewModelFactoryProvider;
      this.seedInstanceProvider =
          InstanceFactory.<PlayBillActivity>create(builder.seedInstance);
      // The activity is exposed as PlayBillContract.View for the presenter factory.
      this.bindPresenterProvider = (Provider) seedInstanceProvider;
      this.presenterProvider =
          DoubleCheck.provider(
              PlayBillContract_Presenter_Factory.create(bindPresenterProvider));
      this.playBillActivityMembersInjector =
          PlayBillActivity_MembersInjector.create(
              bindViewModelFactory$chinavoice_releaseProvider,
              dispatchingAndroidInjectorProvider2,
              presenterProvider);
    }

    @Override
    public void inject(PlayBillActivity target) {
      playBillActivityMembersInjector.injectMembers(target);
    }
  }

  /**
   * Builder for ProgramHomeActivity; build refuses to run without a seeded activity.
   */
  private final class ProgramHomeActivitySubcomponentBuilder
      extends ActivityModule_ContributeProgramHomeActivity.ProgramHomeActivitySubcomponent
          .Builder {
    private ProgramHomeActivity seedInstance;

    @Override
    public ActivityModule_ContributeProgramHomeActivity.ProgramHomeActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(ProgramHomeActivity.class.getCanonicalName() + " must be set");
      }
      return new ProgramHomeActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(ProgramHomeActivity instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * ProgramHomeActivity subcomponent; its contract's presenter type is named Persenter and is
   * memoized per subcomponent.
   */
  private final class ProgramHomeActivitySubcomponentImpl
      implements ActivityModule_ContributeProgramHomeActivity.ProgramHomeActivitySubcomponent {
    private MembersInjector<ProgramHomeActivity> programHomeActivityMembersInjector;
    private Provider<ViewModelProvider.Factory> bindViewModelFactory$chinavoice_releaseProvider;
    private Provider<ProgramHomeActivity> seedInstanceProvider;
    private Provider<ProgramHomeContract.View> bindPresenterProvider;
    private Provider<ProgramHomeContract.Persenter> persenterProvider;

    private ProgramHomeActivitySubcomponentImpl(ProgramHomeActivitySubcomponentBuilder builder) {
      assert builder != null;
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ProgramHomeActivitySubcomponentBuilder builder) {
      this.bindViewModelFactory$chinavoice_releaseProvider = criViewModelFactoryProvider;
      this.seedInstanceProvider =
          InstanceFactory.<ProgramHomeActivity>create(builder.seedInstance);
      // The seeded activity serves as ProgramHomeContract.View.
      this.bindPresenterProvider = (Provider) seedInstanceProvider;
      this.persenterProvider =
          DoubleCheck.provider(
              ProgramHomeContract_Persenter_Factory.create(bindPresenterProvider));
      // The arguments follow ProgramHomeActivity_MembersInjector.create, which takes the fragment
      // dispatcher before the ViewModel factory, unlike the other two activities.
      this.programHomeActivityMembersInjector =
          ProgramHomeActivity_MembersInjector.create(
              dispatchingAndroidInjectorProvider2,
              bindViewModelFactory$chinavoice_releaseProvider,
              persenterProvider);
    }

    @Override
    public void inject(ProgramHomeActivity target) {
      programHomeActivityMembersInjector.injectMembers(target);
    }
  }

  /**
   * Builder for ProgramFragment injection, created new for each injection by the fragment map's
   * entry.
   */
  private final class ProgramFragmentSubcomponentBuilder
      extends ActivityModule_ContributeProgramFragment.ProgramFragmentSubcomponent.Builder {
    private ProgramFragment seedInstance;

    @Override
    public ActivityModule_ContributeProgramFragment.ProgramFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(ProgramFragment.class.getCanonicalName() + " must be set");
      }
      return new ProgramFragmentSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(ProgramFragment instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Fragment subcomponent: it passes no dispatcher, only the shared ViewModel factory and a
   * presenter bound to the fragment as View.
   */
  private final class ProgramFragmentSubcomponentImpl
      implements ActivityModule_ContributeProgramFragment.ProgramFragmentSubcomponent {
    private MembersInjector<ProgramFragment> programFragmentMembersInjector;
    private Provider<ViewModelProvider.Factory> bindViewModelFactory$chinavoice_releaseProvider;
    private Provider<ProgramFragment> seedInstanceProvider;
    private Provider<ProgramContract.View> bindPresenterProvider;
    private Provider<ProgramContract.Presenter> presenterProvider;

    private ProgramFragmentSubcomponentImpl(ProgramFragmentSubcomponentBuilder builder) {
      assert builder != null;
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ProgramFragmentSubcomponentBuilder builder) {
      this.bindViewModelFactory$chinavoice_releaseProvider = criViewModelFactoryProvider;
      this.seedInstanceProvider = InstanceFactory.<ProgramFragment>create(builder.seedInstance);
      this.bindPresenterProvider = (Provider) seedInstanceProvider;
      // One presenter per fragment subcomponent, built from the fragment viewed as
      // ProgramContract.View.
      this.presenterProvider =
          DoubleCheck.provider(ProgramContract_Presenter_Factory.create(bindPresenterProvider));
      // Only two providers: ProgramFragment's members injector receives no dispatching injector.
      this.programFragmentMembersInjector =
          ProgramFragment_MembersInjector.create(
              bindViewModelFactory$chinavoice_releaseProvider, presenterProvider);
    }

    @Override
    public void inject(ProgramFragment target) {
      programFragmentMembersInjector.injectMembers(target);
    }
  }

  /**
   * Builder for ProgramListFragment; it requires a seeded fragment before build.
   */
  private final class ProgramListFragmentSubcomponentBuilder
      extends ActivityModule_ContributeProgramListFragment.ProgramListFragmentSubcomponent
          .Builder {
    private ProgramListFragment seedInstance;

    @Override
    public ActivityModule_ContributeProgramListFragment.ProgramListFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(ProgramListFragment.class.getCanonicalName() + " must be set");
      }
      return new ProgramListFragmentSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(ProgramListFragment instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * ProgramListFragment subcomponent, wired like ProgramFragment with its own memoized presenter.
   */
  private final class ProgramListFragmentSubcomponentImpl
      implements ActivityModule_ContributeProgramListFragment.ProgramListFragmentSubcomponent {
    private MembersInjector<ProgramListFragment> programListFragmentMembersInjector;
    private Provider<ViewModelProvider.Factory> bindViewModelFactory$chinavoice_releaseProvider;
    private Provider<ProgramListFragment> seedInstanceProvider;
    private Provider<ProgramListContract.View> bindPresenterProvider;
    private Provider<ProgramListContract.Presenter> presenterProvider;

    private ProgramListFragmentSubcomponentImpl(ProgramListFragmentSubcomponentBuilder builder) {
      assert builder != null;
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ProgramListFragmentSubcomponentBuilder builder) {
      this.bindViewModelFactory$chinavoice_releaseProvider = criViewModelFactoryProvider;
      this.seedInstanceProvider =
          InstanceFactory.<ProgramListFragment>create(builder.seedInstance);
      this.bindPresenterProvider = (Provider) seedInstanceProvider;
      this.presenterProvider =
          DoubleCheck.provider(
              ProgramListContract_Presenter_Factory.create(bindPresenterProvider));
      // Gives the fragment the shared ViewModel factory and its presenter; the ViewModel itself
      // comes from the factory's map on request.
      this.programListFragmentMembersInjector =
          ProgramListFragment_MembersInjector.create(
              bindViewModelFactory$chinavoice_releaseProvider, presenterProvider);
    }

    @Override
    public void inject(ProgramListFragment target) {
      programListFragmentMembersInjector.injectMembers(target);
    }
  }

  /**
   * Builder for ListenFragment; it requires a seeded fragment before build.
   */
  private final class ListenFragmentSubcomponentBuilder
      extends ActivityModule_ContributeListenFragment.ListenFragmentSubcomponent.Builder {
    private ListenFragment seedInstance;

    @Override
    public ActivityModule_ContributeListenFragment.ListenFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(ListenFragment.class.getCanonicalName() + " must be set");
      }
      return new ListenFragmentSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(ListenFragment instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * ListenFragment subcomponent; its ViewModel, via the shared factory, reads the same
   * ProgramAllData as the program list.
   */
  private final class ListenFragmentSubcomponentImpl
      implements ActivityModule_ContributeListenFragment.ListenFragmentSubcomponent {
    private MembersInjector<ListenFragment> listenFragmentMembersInjector;
    private Provider<ViewModelProvider.Factory> bindViewModelFactory$chinavoice_releaseProvider;
    private Provider<ListenFragment> seedInstanceProvider;
    private Provider<ListenContract.View> bindPresenterProvider;
    private Provider<ListenContract.Presenter> presenterProvider;

    private ListenFragmentSubcomponentImpl(ListenFragmentSubcomponentBuilder builder) {
      assert builder != null;
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ListenFragmentSubcomponentBuilder builder) {
      this.bindViewModelFactory$chinavoice_releaseProvider = criViewModelFactoryProvider;
      this.seedInstanceProvider = InstanceFactory.<ListenFragment>create(builder.seedInstance);
      this.bindPresenterProvider = (Provider) seedInstanceProvider;
      this.presenterProvider =
          DoubleCheck.provider(ListenContract_Presenter_Factory.create(bindPresenterProvider));
      // Two providers only, matching ListenFragment_MembersInjector.create.
      this.listenFragmentMembersInjector =
          ListenFragment_MembersInjector.create(
              bindViewModelFactory$chinavoice_releaseProvider, presenterProvider);
    }

    /**
     * Called by the fragment dispatcher with the seeded fragment; it fills the fragment's fields.
     */
    @Override
    public void inject(ListenFragment target) {
      listenFragmentMembersInjector.injectMembers(target);
    }
  }
}
