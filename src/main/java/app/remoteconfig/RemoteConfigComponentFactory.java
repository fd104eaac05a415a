/*
 * ComponentFactory that keeps a Dependency. When the container asks it to create the component, it
 * forwards that Dependency and the container to RemoteConfigRegistrar.a and returns the object
 * built there.
 */
package app.remoteconfig;

import com.google.firebase.remoteconfig.RemoteConfigRegistrar;

import components.ComponentContainer;
import components.ComponentFactory;
import components.Dependency;

public final class RemoteConfigComponentFactory implements ComponentFactory {
   public final Dependency registrar;

   public RemoteConfigComponentFactory(Dependency registrar) {
      this.registrar = registrar;
   }

   @Override
   public final Object create(ComponentContainer container) {
      return RemoteConfigRegistrar.a(this.registrar, container);
   }
}
