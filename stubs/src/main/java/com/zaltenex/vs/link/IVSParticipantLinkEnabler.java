// Stand-in for the IDE host: a prop that can take part in a VirtualSpace (marker).
package com.zaltenex.vs.link;

public interface IVSParticipantLinkEnabler {
}
